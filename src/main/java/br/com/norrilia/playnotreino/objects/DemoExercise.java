/*
 * Plain holder for one exercise of a demo training, with lower-case, underscored field names.
 * Those names differ from Exercise's (circuit_id versus circuitId, iscircuit versus isCircuit,
 * instruction versus fullInstruction), so code moving data between the two has to pair each field
 * by hand.
 */
package br.com.norrilia.playnotreino.objects;

/**
 * Exercise of a store demo training as written to the DemoExercise table; it is read back as Exercise.
 */
public class DemoExercise {

    int _id;
    /**
     * _id, serie_id, exercise_id, circuit_id and relexercise_id are independent ints; a new object
     * has all five at 0 until set.
     */
    int serie_id;
    int exercise_id;
    /**
     * execution is free text, unlike the numeric ids around it.
     */
    String execution;
    int circuit_id;
    /**
     * order is a plain int; sorting by it is left to the code that reads the rows.
     */
    int order;
    String name;
    String type;
    String video;
    /**
     * instruction and description are kept apart, as fullInstruction and fullDescription are in
     * Exercise.
     */
    String instruction;
    String description;
    String muscle;
    String icon;
    int relexercise_id;
    /**
     * iscircuit is an int rather than a boolean, so nothing here limits it to 0 or 1.
     */
    int iscircuit;
    /**
     * image1 and image2 are two separate image slots, both null until set.
     */
    String image1;
    String image2;

    public DemoExercise() {
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getSerie_id() {
        return serie_id;
    }

    public void setSerie_id(int serie_id) {
        this.serie_id = serie_id;
    }

    public int getExercise_id() {
        return exercise_id;
    }

    public void setExercise_id(int exercise_id) {
        this.exercise_id = exercise_id;
    }

    public String getExecution() {
        return execution;
    }

    public void setExecution(String execution) {
        this.execution = execution;
    }

    public int getCircuit_id() {
        return circuit_id;
    }

    public void setCircuit_id(int circuit_id) {
        this.circuit_id = circuit_id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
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

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public int getRelexercise_id() {
        return relexercise_id;
    }

    public void setRelexercise_id(int relexercise_id) {
        this.relexercise_id = relexercise_id;
    }

    public int getIscircuit() {
        return iscircuit;
    }

    public void setIscircuit(int iscircuit) {
        this.iscircuit = iscircuit;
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
}
