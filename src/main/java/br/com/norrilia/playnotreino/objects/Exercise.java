/*
 * Plain holder for one exercise of a training; it carries descriptive text, media names, circuit
 * data, training and trainee ids, the strings load, rest, serie and repeat, and two progress
 * flags. Getters return exactly what the setters stored, so a fresh object has 0 in every int and
 * null in every String.
 */
package br.com.norrilia.playnotreino.objects;

/**
 * Exercise of a training serie; icon is a file name and video a YouTube id.
 */
public class Exercise {

    /**
     * _id and exerciseID are distinct ints; the class does not relate them, so code matching an
     * exercise must use the one it stored.
     */
    int _id;
    int exerciseID;
    String name;
    String type;
    String execution;
    String fullInstruction;
    String fullDescription;
    String muscle;
    String icon;
    /**
     * isCircuit, isDone and isHistory are ints, not booleans, so any value can be stored; nothing
     * here limits them to 0 or 1.
     */
    int isCircuit;
    int circuitId;
    int isDone;
    /**
     * order is a plain int; nothing here sorts by it or keeps it unique.
     */
    int order;
    /**
     * trainingId and traineeId are both ints with similar names; swapping them compiles without
     * error, so setter calls need care.
     */
    int trainingId;
    int traineeId;
    /**
     * image1 and image2 are two separate slots, both null until set.
     */
    String image1;
    String image2;
    String video;
    /**
     * load, rest, serie and repeat are free text, so a value such as a range or a unit passes
     * through unparsed; arithmetic on them needs parsing first.
     */
    String load;
    String rest;
    String serie;
    String repeat;
    int isHistory;
    /**
     * Not stored: number of exercises in the circuit, set when read.
     */
    int totalInCircuit;

    public Exercise() {
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getExerciseID() {
        return exerciseID;
    }

    public void setExerciseID(int exerciseID) {
        this.exerciseID = exerciseID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExecution() {
        return execution;
    }

    public void setExecution(String execution) {
        this.execution = execution;
    }

    public String getFullInstruction() {
        return fullInstruction;
    }

    public void setFullInstruction(String fullInstruction) {
        this.fullInstruction = fullInstruction;
    }

    public String getFullDescription() {
        return fullDescription;
    }

    public void setFullDescription(String fullDescription) {
        this.fullDescription = fullDescription;
    }

    public String getMuscle() {
        return muscle;
    }

    public void setMuscle(String muscle) {
        this.muscle = muscle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIsCircuit() {
        return isCircuit;
    }

    public void setIsCircuit(int isCircuit) {
        this.isCircuit = isCircuit;
    }

    public int getCircuitId() {
        return circuitId;
    }

    public void setCircuitId(int circuitId) {
        this.circuitId = circuitId;
    }

    public int getIsDone() {
        return isDone;
    }

    public void setIsDone(int isDone) {
        this.isDone = isDone;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(int trainingId) {
        this.trainingId = trainingId;
    }

    public int getTraineeId() {
        return traineeId;
    }

    public void setTraineeId(int traineeId) {
        this.traineeId = traineeId;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getLoad() {
        return load;
    }

    public void setLoad(String load) {
        this.load = load;
    }

    public String getRest() {
        return rest;
    }

    public void setRest(String rest) {
        this.rest = rest;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public int getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(int isHistory) {
        this.isHistory = isHistory;
    }

    /**
     * Returns 0 on an object whose reader never set it, which a caller cannot tell apart from an
     * empty circuit.
     */
    public int getTotalInCircuit() {
        return totalInCircuit;
    }

    public void setTotalInCircuit(int totalInCircuit) {
        this.totalInCircuit = totalInCircuit;
    }
}
