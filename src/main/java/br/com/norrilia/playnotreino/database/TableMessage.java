/*
 * Stores chat messages in a local SQLite table and answers the queries the chat screens need. It
 * inserts messages, loads one conversation a page at a time, counts totals and unread rows, reads
 * the newest timestamps, and sets the confirmed, read and status flags. Every method opens its own
 * database handle from DatabaseHandler and closes it before returning, so no cursor or connection
 * outlives a call. Rows carry two ids, the local autoincrement _id and the server message_id, and
 * the update methods differ in which one they match. Conversations are matched in both directions,
 * so a pair of user ids selects the messages either one sent to the other.
 */
package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.norrilia.playnotreino.objects.Chat;
import br.com.norrilia.playnotreino.objects.Message;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TableMessage {

    private static final String KEY_ID = "_id";
    private static final String KEY_MESSAGEID = "message_id";
    private static final String KEY_SENDER_ID = "sender_id";
    private static final String KEY_RECIPIENT_ID = "recipient_id";
    private static final String KEY_CREATED = "created";
    private static final String KEY_TEXT = "text";
    private static final String KEY_CONFIRMED = "confirmed";
    private static final String KEY_READ = "read";
    private static final String KEY_STATUS = "status";

    // Table names
    public static final String TABLE_MESSAGE = "Message";

    /**
     * message_id has no UNIQUE constraint, so duplicates are kept out only by addMessage when
     * verifyExistence is true. created is TEXT, so every ORDER BY on it compares strings, and
     * newest-first order holds only while the stored timestamps sort chronologically as text.
     */
    public static final String CREATE_TABLE_MESSAGE = "CREATE TABLE " + TABLE_MESSAGE + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_MESSAGEID + " INTEGER, "
            + KEY_SENDER_ID + " INTEGER, "
            + KEY_RECIPIENT_ID + " INTEGER, "
            + KEY_CREATED + " TEXT, "
            + KEY_TEXT + " TEXT, "
            + KEY_CONFIRMED + " INTEGER, "
            + KEY_READ + " INTEGER, "
            + KEY_STATUS + " INTEGER )";

    // database handler
    private DatabaseHandler dbHandler;

    /**
     * Kept so that getChat and the read-marking methods can build TableTrainee and SharedUtils
     * from the same context.
     */
    private Activity activity;

    public TableMessage(Activity activity) {
        super();
        this.activity = activity;
        dbHandler = new DatabaseHandler(activity);
    }

    // Adding new message
    public long addMessage(Message message, boolean verifyExistence) {
        // Returns the new row id from insert, -1 if SQLite reports an insert error, or 0 when
        // verifyExistence is true and a row with the same message_id already exists. This lets
        // callers tell a skipped duplicate from a stored message.
        SQLiteDatabase db = dbHandler.getReadable();

        long rowInserted=0;

        // With verifyExistence the server id is looked up first. For example, if a message with
        // server id 42 is already stored, the cursor has one row, the insert is skipped and 0 is
        // returned.
        if(verifyExistence){

            String selection =  KEY_MESSAGEID + "= ?";
            String[] selectionArgs = {String.valueOf( message.getMessageServerid() ) };
            String[] columns = null;
            Cursor cursor = db.query(TABLE_MESSAGE, columns, selection, selectionArgs, null, null, null, null);

            // Logs every row that matches, which makes repeated deliveries of the same server id
            // visible in the debug log.
            UtilLog.LOGD("TableMessage", DatabaseUtils.dumpCursorToString(cursor));

            if ( cursor.getCount() <= 0) {
                ContentValues values = new ContentValues();

                values.put(KEY_MESSAGEID, message.getMessageServerid());
                values.put(KEY_SENDER_ID, message.getSender_id());
                values.put(KEY_RECIPIENT_ID, message.getRecipient_id());
                values.put(KEY_CREATED, message.getCreated());
                values.put(KEY_TEXT, message.getText());
                values.put(KEY_CONFIRMED, message.getConfirmed());
                values.put(KEY_READ, message.getRead());
                // Messages stored through the duplicate check start with status 0, whatever status
                // the Message object carries.
                values.put(KEY_STATUS, 0);

                // Inserting Row
                rowInserted = db.insert(TABLE_MESSAGE, null, values);

                UtilLog.LOGD("TableMessage", "Inseriu MSGID: "+message.getMessageServerid());
            }else{
                UtilLog.LOGD("TableMessage", "ja existe MSGID: "+message.getMessageServerid());
            }
            if(cursor != null) {
                cursor.close();
            }

        }else{
            // Without the check the row is inserted as given, including the caller's status, so
            // two calls for the same server id store two rows.
            ContentValues values = new ContentValues();

            values.put(KEY_MESSAGEID, message.getMessageServerid());
            values.put(KEY_SENDER_ID, message.getSender_id());
            values.put(KEY_RECIPIENT_ID, message.getRecipient_id());
            values.put(KEY_CREATED, message.getCreated());
            values.put(KEY_TEXT, message.getText());
            values.put(KEY_CONFIRMED, message.getConfirmed());
            values.put(KEY_READ, message.getRead());
            values.put(KEY_STATUS, message.getStatus());

            // Inserting Row
            rowInserted = db.insert(TABLE_MESSAGE, null, values);
        }

        db.close();
        return rowInserted;
    }

    // Getting single message by messageID
    public Message getMessage(int messageID) {
        // Looks up by server message_id, not by local _id. A Message is always returned: when
        // nothing matches it is a newly constructed object with its default fields, and when
        // several rows share the id only the first one read is used. The local _id is not copied
        // into the result.
        Message message;

        SQLiteDatabase db = dbHandler.getReadable();

        String selection =  KEY_MESSAGEID + "= ?";
        String[] selectionArgs = {String.valueOf(messageID)};
        String[] columns = null;

        Cursor cursor = db.query(TABLE_MESSAGE, columns, selection, selectionArgs, null, null, null, null);

        message = new Message();
        if (cursor != null && cursor.moveToFirst()) {
            message.setMessageServerid(cursor.getInt(cursor.getColumnIndex(KEY_MESSAGEID)));
            message.setSender_id(cursor.getInt(cursor.getColumnIndex(KEY_SENDER_ID)));
            message.setRecipient_id(cursor.getInt(cursor.getColumnIndex(KEY_RECIPIENT_ID)));
            message.setCreated(cursor.getString(cursor.getColumnIndex(KEY_CREATED)));
            message.setText(cursor.getString(cursor.getColumnIndex(KEY_TEXT)));
            message.setConfirmed(cursor.getInt(cursor.getColumnIndex(KEY_CONFIRMED)));
            message.setRead(cursor.getInt(cursor.getColumnIndex(KEY_READ)));
            message.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
        }

        if(cursor != null) {
            cursor.close();
        }
        db.close();

        return message;
    }

    // Getting messages By SENDER_ID
    public List<Chat> getChat(int senderID, int recipientID, int page) {

        new TableTrainee(activity);

        new SharedUtils(activity);

        // Builds one page of a conversation for display, with page 0 holding the latest ten
        // messages.
        List<Chat> chatList = new ArrayList<Chat>();

        SQLiteDatabase db = dbHandler.getReadable();

        // Matches both directions of the conversation. The four arguments below are bound in
        // order, as (senderID, recipientID) and then (recipientID, senderID).
        String selection =  "(" + KEY_RECIPIENT_ID + "= ?" + " AND " + KEY_SENDER_ID + "= ?" + ")" +
                            " OR " +
                            "(" + KEY_RECIPIENT_ID + "= ?" + " AND " + KEY_SENDER_ID + "= ?" + ")";

        String[] selectionArgs = {String.valueOf(senderID),String.valueOf(recipientID),String.valueOf(recipientID),String.valueOf(senderID)};
        String[] columns = null;

        // The page size is fixed at ten rows.
        int messagesQTD = 10;
        int start = page * messagesQTD;

        // SQLite reads "offset,count" in LIMIT. Page 2 gives "20,10", which is the 21st to 30th
        // newest messages. getChatTotalMessages uses the same filter, so it tells how many pages
        // exist: 25 messages give pages 0, 1 and 2, and the last page holds five rows.
        String limit = start+","+messagesQTD;

        Cursor cursor = db.query(TABLE_MESSAGE, columns, selection, selectionArgs, null, null, KEY_CREATED + " DESC", limit);


        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Chat chat = new Chat();

                int message_sender = cursor.getInt(cursor.getColumnIndex(KEY_SENDER_ID));
                int message_status = cursor.getInt(cursor.getColumnIndex(KEY_STATUS));
                String created = cursor.getString(cursor.getColumnIndex(KEY_CREATED));

                // Rows sent by senderID become type 1 and keep their stored status. Rows from the
                // other side become type 0, get status 0 and get the fixed sender label.
                if( senderID == message_sender ){
                    chat.setType(1);
                    chat.setStatus(message_status);
                }else{
                    chat.setType(0);
                    chat.setStatus(0);

                    chat.setSenderName("Personal Trainer");
                }

                chat.setDateTime(AndroidUtils.convertDateUTM(created));
                String content = cursor.getString(cursor.getColumnIndex(KEY_TEXT));

                //Alterando caracteres \" e \n gerados pelo JSON
                content = content.replaceAll("\\\\n", "\\\n").replaceAll("\"", "\"").replaceAll("\\\\\"", "\"");

                chat.setContent( content );

                chatList.add(chat);
            } while (cursor.moveToNext());
        }

        if(cursor != null) {
            cursor.close();
        }
        db.close();

        // The query returns rows newest first. Reversing the list puts the page in chronological
        // order, with the oldest message at the top.
        Collections.reverse(chatList);

        return chatList;
    }

    // Getting Total Messages of a Chat By SENDER_ID and RECIPIENT_ID
    public int getChatTotalMessages(int senderID, int recipientID) {

        // Counts with the same two-direction filter as getChat, so the result bounds its page
        // numbers. The count comes from loading the matching rows and reading the cursor size.
        SQLiteDatabase db = dbHandler.getReadable();

        String selection =  "(" + KEY_RECIPIENT_ID + "= ?" + " AND " + KEY_SENDER_ID + "= ?" + ")" +
                " OR " +
                "(" + KEY_RECIPIENT_ID + "= ?" + " AND " + KEY_SENDER_ID + "= ?" + ")";

        String[] selectionArgs = {String.valueOf(senderID),String.valueOf(recipientID),String.valueOf(recipientID),String.valueOf(senderID)};
        String[] columns = null;

        Cursor cursor = db.query(TABLE_MESSAGE, columns, selection, selectionArgs, null, null, null, null);

        int totalMessages = cursor.getCount();

        if(cursor != null) {
            cursor.close();
        }
        db.close();

        return totalMessages;
    }

    // Getting Total Unread Messages By RECIPIENT_ID
    public int getTotalUnread(int recipientID) {

        // Counts rows addressed to recipientID whose read flag is 0, from any sender.
        // getTotalUnreadBySender applies the same test to one sender only.
        SQLiteDatabase db = dbHandler.getReadable();

        String selection =  "(" + KEY_RECIPIENT_ID + "= ?" + " AND " + KEY_READ + "= ?" + ")";

        String[] selectionArgs = {String.valueOf(recipientID), String.valueOf(0)};
        String[] columns = null;

        Cursor cursor = db.query(TABLE_MESSAGE, columns, selection, selectionArgs, null, null, null, null);

        int totalMessages = cursor.getCount();

        if(cursor != null) {
            cursor.close();
        }
        db.close();

        return totalMessages;
    }


    // Getting Total Unread Messages By RECIPIENT_ID and SENDER_ID
    public int getTotalUnreadBySender(int recipientID, int senderID) {

        SQLiteDatabase db = dbHandler.getReadable();

        // read is compared only with 0, so any nonzero read value counts as read.
        String selection =  "(" + KEY_RECIPIENT_ID + "= ?" + " AND " + KEY_SENDER_ID + "= ?" + " AND " + KEY_READ + "= ?" + ")";

        String[] selectionArgs = {String.valueOf(recipientID), String.valueOf(senderID), String.valueOf(0)};
        String[] columns = null;

        Cursor cursor = db.query(TABLE_MESSAGE, columns, selection, selectionArgs, null, null, null, null);

        int totalMessages = cursor.getCount();

        if(cursor != null) {
            cursor.close();
        }
        db.close();

        return totalMessages;
    }


    // Getting Last Message Date that was send To user
    public String getLastDateMessaSentToUser(int recipientID, int senderID) {


        // The arguments are bound in swapped order, so rows match where recipient_id equals the
        // senderID parameter and sender_id equals recipientID. getLastDateMessaReceivedFromUser
        // binds them in declared order, so with the same two ids the two methods look at opposite
        // directions of the conversation.
        SQLiteDatabase db = dbHandler.getReadable();

        String selection =  "(" + KEY_RECIPIENT_ID + "= ?" + " AND " + KEY_SENDER_ID + "= ?" + ")";

        String[] selectionArgs = {String.valueOf(senderID),String.valueOf(recipientID)};
        String[] columns = null;

        // LIMIT 1 is appended to the orderBy text rather than passed as the limit argument. Either
        // way a single row is returned, the newest by text order of created.
        Cursor cursor = db.query(TABLE_MESSAGE, columns, selection, selectionArgs, null, null, "created DESC LIMIT 1", null);


        // When no row matches, this initial value is returned unchanged.
        String created = "";

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                created = cursor.getString(cursor.getColumnIndex(KEY_CREATED));
            } while (cursor.moveToNext());
        }

        if(cursor != null) {
            cursor.close();
        }
        db.close();

        return created;
    }

    // Getting Last Message Date that was received from the user
    public String getLastDateMessaReceivedFromUser(int recipientID, int senderID) {


        SQLiteDatabase db = dbHandler.getReadable();

        String selection =  "(" + KEY_RECIPIENT_ID + "= ?" + " AND " + KEY_SENDER_ID + "= ?" + ")";

        // Arguments are bound in declared order, matching rows sent from senderID to recipientID,
        // newest by created first.
        String[] selectionArgs = {String.valueOf(recipientID),String.valueOf(senderID)};
        String[] columns = null;

        Cursor cursor = db.query(TABLE_MESSAGE, columns, selection, selectionArgs, null, null, "created DESC LIMIT 1", null);


        String created = "";

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                created = cursor.getString(cursor.getColumnIndex(KEY_CREATED));
            } while (cursor.moveToNext());
        }

        if(cursor != null) {
            cursor.close();
        }
        db.close();

        return created;
    }


    // Update single message
    public int setMessageGetConfirmed(int messageID, int confirmed) {

        // Matches on the server message_id, so every local row carrying that id is updated.
        // Returns the number of rows changed, which is 0 when the id is not stored.
        SQLiteDatabase db = dbHandler.getWritable();

        ContentValues values = new ContentValues();
        values.put(KEY_CONFIRMED, confirmed);

        // updating row
        int rowsAffected = db.update(TABLE_MESSAGE, values,
                KEY_MESSAGEID + "= ?", new String[] { String.valueOf(messageID) });


        UtilLog.LOGD("TableMessage", "Confirmou local:" + messageID );

        db.close();

        return rowsAffected;

    }

    // Update single message
    public int setMessageSentConfirmed(int ID, int confirmed) {

        // Matches the local _id, the value getMessagesToSend puts into Message.setId. Once
        // confirmed is nonzero, the row no longer appears in getMessagesToSend.
        SQLiteDatabase db = dbHandler.getWritable();

        ContentValues values = new ContentValues();
        values.put(KEY_CONFIRMED, confirmed);

        // updating row
        int rowsAffected = db.update(TABLE_MESSAGE, values,
                KEY_ID + "= ?", new String[] { String.valueOf(ID) });


        UtilLog.LOGD("TableMessage", "Confirmou local:" + ID );

        db.close();

        return rowsAffected;

    }

    // Update single message
    public int updadeMessageDateFromServer(int ID, String created) {

        // Overwrites created on the row with this local _id, which can also move the message
        // within getChat's created ordering.
        SQLiteDatabase db = dbHandler.getWritable();

        ContentValues values = new ContentValues();
        values.put(KEY_CREATED, created);

        // updating row
        int rowsAffected = db.update(TABLE_MESSAGE, values,
                KEY_ID + "= ?", new String[] { String.valueOf(ID) });

        db.close();

        return rowsAffected;

    }

    // Update single message
    public int updadeMessageStatus(int MessageID, int status) {

        // Despite the parameter name, this matches the local _id and not message_id.
        SQLiteDatabase db = dbHandler.getWritable();

        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, status);

        // updating row
        int rowsAffected = db.update(TABLE_MESSAGE, values,
                KEY_ID + "= ?", new String[] { String.valueOf(MessageID) });


        db.close();

        return rowsAffected;

    }

    // Update single message
    public int setMessageRead(int messageID, int read) {

        // Keyed on the server message_id. The read-marking loops below pass ids taken from the
        // message_id column.
        SQLiteDatabase db = dbHandler.getWritable();

        ContentValues values = new ContentValues();
        values.put(KEY_READ, read);

        // updating row
        int rowsAffected = db.update(TABLE_MESSAGE, values,
                KEY_MESSAGEID + "= ?", new String[] { String.valueOf(messageID) });


        db.close();

        return rowsAffected;

    }

    // Update all messages READ
    public int setAllMessagesRead(int recipientID, int senderID) {

        // Only rows still at read 0 are changed, so the returned count is the number of messages
        // from senderID to recipientID newly marked read. A second call with the same ids returns
        // 0.
        SQLiteDatabase db = dbHandler.getReadable();

        String selection =  "(" + KEY_RECIPIENT_ID + "= ?" + " AND " + KEY_SENDER_ID + "= ?" + " AND " + KEY_READ + "= ?" + ")";


        ContentValues values = new ContentValues();
        values.put(KEY_READ, 1);

        // updating row
        int rowsAffected = db.update(TABLE_MESSAGE, values,
                selection,
                new String[] { String.valueOf(recipientID), String.valueOf(senderID), String.valueOf(0) });

        db.close();

        return rowsAffected;

    }

    // Deleting single message
    public void deleteMessage(Message message) {

        // Removes every row with this message's server id. That can be more than one row, since
        // message_id is not unique.
        SQLiteDatabase db = dbHandler.getWritable();

        db.delete(TABLE_MESSAGE, KEY_MESSAGEID + "= ?",
                new String[] { String.valueOf(message.getMessageServerid()) });

        db.close();

    }

    // Deleting all messages
    public void deleteAllMessages() {

        // Empties the table without dropping it. Because the _id column uses AUTOINCREMENT, SQLite
        // keeps its counter and does not reuse old ids.
        SQLiteDatabase db = dbHandler.getWritable();

        db.delete(TABLE_MESSAGE, null, null);

        db.close();

    }


    // Getting unconfirmed messages of a sender
    public List<Message> getMessagesToSend(String senderID) {
        // Collects rows from senderID whose confirmed flag is still 0. Only _id, text and
        // recipient_id are filled in, and the other Message fields keep their defaults. senderID
        // is bound as given, without conversion.
        List<Message> messageList = new ArrayList<Message>();

        SQLiteDatabase db = dbHandler.getReadable();

        String selection =  "(" + KEY_SENDER_ID + "= ?" + " AND " + KEY_CONFIRMED + "= ?" + ")";

        String[] selectionArgs = {senderID, String.valueOf(0)};

        String[] columns = null;

        Cursor cursor = db.query(TABLE_MESSAGE, columns, selection, selectionArgs, null, null, null, null);

        // looping through all rows and adding to list
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Message message = new Message();
                message.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                message.setText(cursor.getString(cursor.getColumnIndex(KEY_TEXT)));
                message.setRecipient_id(cursor.getInt(cursor.getColumnIndex(KEY_RECIPIENT_ID)));
                messageList.add(message);
            } while (cursor.moveToNext());
        }

        if(cursor != null) {
            cursor.close();
        }
        db.close();

        return messageList;
    }


    // Set All Trainee Messages Read
    public void setAllOldTraineeMessagesRead(String currentTrainerID) {

        // Marks as read every unread message addressed to currentTrainerID whose sender is not one
        // of that trainer's trainees according to TableTrainee.isMyTrainee. Messages from trainees
        // stay unread. currentTrainerID must parse as an integer, because Integer.valueOf throws
        // NumberFormatException otherwise.
        SQLiteDatabase db = dbHandler.getReadable();


        String selection =  "(" + KEY_RECIPIENT_ID + "= ?" + " AND " + KEY_READ + "= ?" + ")";

        String[] selectionArgs = {currentTrainerID, String.valueOf(0)};
        String[] columns = null;

        Cursor cursor = db.query(TABLE_MESSAGE, columns, selection, selectionArgs, null, null, null, null);

        // looping through all unread rows
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {

            // Created only when there is at least one unread row to check.
            TableTrainee tableTrainee = new TableTrainee(activity);

            do {
                int messageID = cursor.getInt(cursor.getColumnIndex(KEY_MESSAGEID));
                int userID = cursor.getInt(cursor.getColumnIndex(KEY_SENDER_ID));

                //Verifica se a mensagem foi enviada por meu aluno
                boolean isMyTrainee = tableTrainee.isMyTrainee(Integer.valueOf(currentTrainerID),userID);

                UtilLog.LOGD("TableMessage", "Enviou : "+ userID + " eh meu aluno : "+isMyTrainee);


                if(!isMyTrainee){
                    UtilLog.LOGD("TableMessage", "Não eh aluno, marca essa mensagem ("+messageID+") como lida");
                    // Updates by message_id through setMessageRead, with one update per message
                    // from a sender who is not a trainee.
                    setMessageRead(messageID, 1);
                }
            } while (cursor.moveToNext());
        }

        if(cursor != null) {
            cursor.close();
        }
        db.close();
    }

    // Set All Trainer Messages Read
    public void setAllOldTrainerMessagesRead() {

        // Reads the user's own server id and the current trainer id from SharedUtils, with "0" as
        // the default for both. It then marks as read every unread message to the user that was
        // not sent by that trainer. With no stored trainer id, every unread message is marked read
        // unless its sender id is 0.
        SharedUtils shared = new SharedUtils(activity);
        String me = shared.getStringFromShared("UserServerId", "0");

        //currentTrainer
        String currentTrainerID = shared.getStringFromShared("UserTRainerId", "0");


        SQLiteDatabase db = dbHandler.getReadable();


        String selection =  "(" + KEY_RECIPIENT_ID + "= ?" + " AND " + KEY_READ + "= ?" + ")";

        String[] selectionArgs = {me, String.valueOf(0)};
        String[] columns = null;

        Cursor cursor = db.query(TABLE_MESSAGE, columns, selection, selectionArgs, null, null, null, null);

        // looping through all unread rows
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {

            do {
                int messageID = cursor.getInt(cursor.getColumnIndex(KEY_MESSAGEID));
                int userID = cursor.getInt(cursor.getColumnIndex(KEY_SENDER_ID));

                UtilLog.LOGD("TableMessage", "Enviou : "+ userID + " eh meu treinador : "+currentTrainerID);

                // The sender id is compared as a string, so sender 7 matches a stored trainer id
                // of "7" but not "07".
                if(!String.valueOf(userID).equals(currentTrainerID)){
                    UtilLog.LOGD("TableMessage", "Não eh meu treinador, marca essa mensagem ("+messageID+") como lida");
                    setMessageRead(messageID, 1);
                }
            } while (cursor.moveToNext());
        }

        if(cursor != null) {
            cursor.close();
        }
        db.close();
    }


}
