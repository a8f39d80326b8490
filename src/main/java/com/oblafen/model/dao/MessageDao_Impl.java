/*
 * Maps MessageEntity objects to and from rows of the Message table in a RoomDatabase. The
 * constructor builds two statement adapters that bind an entity's eleven fields to positional
 * parameters: one for INSERT OR REPLACE, and one for UPDATE OR ABORT keyed on _messageId. The
 * write methods run each batch in a single transaction, so an exception partway through commits
 * none of that batch. The three read methods bind their arguments to a pooled RoomSQLiteQuery and
 * build one entity per cursor row. They always close the cursor and release the query, whether or
 * not reading throws.
 */
package com.oblafen.model.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.oblafen.model.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageDao_Impl implements MessageDao {
    /**
     * Shared by both adapters and all three queries; it supplies the transactions and the cursors.
     */
    private final RoomDatabase __db;
    /**
     * Writes whole rows; a row that conflicts with an existing key or unique constraint replaces
     * the old row rather than failing.
     */
    private final EntityInsertionAdapter __insertionAdapterOfMessageEntity;
    /**
     * Rewrites every column of the rows matched by _messageId; both update overloads use it.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfMessageEntity;

    public MessageDao_Impl(RoomDatabase database) {
        this.__db = database;
        // createQuery supplies the SQL, and bind fills that statement's parameters for each entity
        // in turn.
        this.__insertionAdapterOfMessageEntity = new EntityInsertionAdapter<MessageEntity>(database) {
            @Override
            public String createQuery() {
                // The column order here fixes parameter indices 1 to 11 in bind(); reordering one
                // without the other would put values into the wrong columns.
                return "INSERT OR REPLACE INTO `Message`(`_messageId`,`content`,`createTimestamp`,`id`,`mobile`,`noticeType`,`read`,`title`,`updateTimestamp`,`url`,`userId`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, MessageEntity messageEntity) {
                // Each nullable reference field is checked first, so a missing value is stored
                // with bindNull as SQL NULL.
                if (messageEntity._messageId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, messageEntity._messageId);
                }
                if (messageEntity.content == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, messageEntity.content);
                }
                // Boxed Long timestamps: null is stored as NULL, otherwise the value is unboxed
                // and stored as a 64-bit integer.
                if (messageEntity.createTimestamp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, messageEntity.createTimestamp.longValue());
                }
                // id is a primitive long and is bound unconditionally, so rows written here never
                // hold NULL in this column.
                statement.bindLong(4, messageEntity.id);
                if (messageEntity.mobile == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, messageEntity.mobile);
                }
                if (messageEntity.noticeType == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, messageEntity.noticeType);
                }
                // SQLite has no boolean type, so read is stored as 1 for true and 0 for false; the
                // queries map it back with a non-zero test.
                long readValue = 1;
                if (!messageEntity.read) {
                    readValue = 0;
                }
                statement.bindLong(7, readValue);
                if (messageEntity.title == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, messageEntity.title);
                }
                if (messageEntity.updateTimestamp == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, messageEntity.updateTimestamp.longValue());
                }
                if (messageEntity.url == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, messageEntity.url);
                }
                // userId is also primitive and is always bound, at the last position, 11.
                statement.bindLong(11, messageEntity.userId);
            }
        };
        this.__updateAdapterOfMessageEntity = new EntityDeletionOrUpdateAdapter<MessageEntity>(database) {
            @Override
            public String createQuery() {
                // The twelfth parameter is the WHERE key. SET also writes _messageId, but with the
                // same value, so a matched row keeps its key. OR ABORT stops the statement on a
                // constraint violation.
                return "UPDATE OR ABORT `Message` SET `_messageId` = ?,`content` = ?,`createTimestamp` = ?,`id` = ?,`mobile` = ?,`noticeType` = ?,`read` = ?,`title` = ?,`updateTimestamp` = ?,`url` = ?,`userId` = ? WHERE `_messageId` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, MessageEntity messageEntity) {
                // Positions 1 to 11 use the same order and null handling as the insert adapter's
                // bind.
                if (messageEntity._messageId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, messageEntity._messageId);
                }
                if (messageEntity.content == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, messageEntity.content);
                }
                if (messageEntity.createTimestamp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, messageEntity.createTimestamp.longValue());
                }
                statement.bindLong(4, messageEntity.id);
                if (messageEntity.mobile == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, messageEntity.mobile);
                }
                if (messageEntity.noticeType == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, messageEntity.noticeType);
                }
                long readValue = 1;
                if (!messageEntity.read) {
                    readValue = 0;
                }
                statement.bindLong(7, readValue);
                if (messageEntity.title == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, messageEntity.title);
                }
                if (messageEntity.updateTimestamp == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, messageEntity.updateTimestamp.longValue());
                }
                if (messageEntity.url == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, messageEntity.url);
                }
                statement.bindLong(11, messageEntity.userId);
                // Position 12 repeats _messageId for the WHERE clause; when it is null, comparing
                // with NULL is never true, so no row is updated.
                if (messageEntity._messageId == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, messageEntity._messageId);
                }
            }
        };
    }

    /**
     * setTransactionSuccessful is reached only after every insert has returned, so an exception
     * makes endTransaction roll back all rows from this call.
     */
    public void insert(List<MessageEntity> list) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfMessageEntity.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            // Placed in finally so the transaction opened above is always closed, committing only
            // when it was marked successful.
            this.__db.endTransaction();
        }
    }

    /**
     * Updates each entity by its _messageId inside one transaction; an entity whose key matches no
     * row changes nothing and raises no error.
     */
    public void update(MessageEntity... messageEntityArr) {
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfMessageEntity.handleMultiple(messageEntityArr);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * List form of the varargs update, with the same single-transaction, all-or-nothing behaviour.
     */
    public void update(List<MessageEntity> list) {
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfMessageEntity.handleMultiple(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns one user's rows with the given _messageId, in no set order. A null messageId binds
     * NULL, which matches nothing under '=', so the result is then an empty list.
     */
    public List<MessageEntity> queryList(long userId, String messageId) {
        // acquire borrows a pooled statement sized for two arguments; the finally block gives it
        // back with release.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from message where userId=? and _messageId=?", 2);
        statement.bindLong(1, userId);
        if (messageId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, messageId);
        }
        Cursor query = this.__db.query(statement);
        try {
            // Column indexes are looked up by name once, before the loop; getColumnIndexOrThrow
            // throws IllegalArgumentException if a column is missing.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("_messageId");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("content");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("createTimestamp");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("mobile");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("noticeType");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("read");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("title");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("updateTimestamp");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("url");
            int columnIndexOrThrow11 = query.getColumnIndexOrThrow("userId");
            // Sized from the cursor's row count. With no matching rows the loop never runs, and an
            // empty list is returned, not null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                MessageEntity messageEntity = new MessageEntity();
                messageEntity._messageId = query.getString(columnIndexOrThrow);
                messageEntity.content = query.getString(columnIndexOrThrow2);
                // isNull is checked first, so a NULL timestamp becomes a null Long instead of
                // whatever getLong gives for NULL.
                if (query.isNull(columnIndexOrThrow3)) {
                    messageEntity.createTimestamp = null;
                } else {
                    messageEntity.createTimestamp = Long.valueOf(query.getLong(columnIndexOrThrow3));
                }
                // id and userId are primitive fields, so they are read directly with getLong and
                // no null check.
                messageEntity.id = query.getLong(columnIndexOrThrow4);
                messageEntity.mobile = query.getString(columnIndexOrThrow5);
                messageEntity.noticeType = query.getString(columnIndexOrThrow6);
                // Any non-zero stored value becomes true, which matches the 1 or 0 the adapters
                // write.
                messageEntity.read = query.getInt(columnIndexOrThrow7) != 0;
                messageEntity.title = query.getString(columnIndexOrThrow8);
                if (query.isNull(columnIndexOrThrow9)) {
                    messageEntity.updateTimestamp = null;
                } else {
                    messageEntity.updateTimestamp = Long.valueOf(query.getLong(columnIndexOrThrow9));
                }
                messageEntity.url = query.getString(columnIndexOrThrow10);
                messageEntity.userId = query.getLong(columnIndexOrThrow11);
                arrayList.add(messageEntity);
            }
            return arrayList;
        } finally {
            // Closes the cursor and then returns the statement to its pool; both steps run even if
            // mapping a row throws.
            query.close();
            statement.release();
        }
    }

    /**
     * All rows for one user, mapped exactly as in the two-argument queryList; there is no ORDER
     * BY, so the order is whatever SQLite's scan produces.
     */
    public List<MessageEntity> queryList(long userId) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from message where userId=?", 1);
        statement.bindLong(1, userId);
        // The cursor is opened outside try, so if query itself throws, the finally block does not
        // run and the statement is not released here.
        Cursor query = this.__db.query(statement);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("_messageId");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("content");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("createTimestamp");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("mobile");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("noticeType");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("read");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("title");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("updateTimestamp");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("url");
            int columnIndexOrThrow11 = query.getColumnIndexOrThrow("userId");
            // An empty result gives an empty list; callers never receive null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                MessageEntity messageEntity = new MessageEntity();
                messageEntity._messageId = query.getString(columnIndexOrThrow);
                messageEntity.content = query.getString(columnIndexOrThrow2);
                if (query.isNull(columnIndexOrThrow3)) {
                    messageEntity.createTimestamp = null;
                } else {
                    messageEntity.createTimestamp = Long.valueOf(query.getLong(columnIndexOrThrow3));
                }
                messageEntity.id = query.getLong(columnIndexOrThrow4);
                messageEntity.mobile = query.getString(columnIndexOrThrow5);
                messageEntity.noticeType = query.getString(columnIndexOrThrow6);
                messageEntity.read = query.getInt(columnIndexOrThrow7) != 0;
                messageEntity.title = query.getString(columnIndexOrThrow8);
                if (query.isNull(columnIndexOrThrow9)) {
                    messageEntity.updateTimestamp = null;
                } else {
                    messageEntity.updateTimestamp = Long.valueOf(query.getLong(columnIndexOrThrow9));
                }
                messageEntity.url = query.getString(columnIndexOrThrow10);
                messageEntity.userId = query.getLong(columnIndexOrThrow11);
                arrayList.add(messageEntity);
            }
            return arrayList;
        } finally {
            query.close();
            statement.release();
        }
    }

    /**
     * One page of a user's messages, highest id first. SQLite reads 'limit ?,?' as offset and then
     * count, so offset 20 with limit 10 skips 20 rows and returns rows 21 to 30 of that order. A
     * negative limit means no upper bound.
     */
    public List<MessageEntity> queryListByPage(long userId, int offset, int limit) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from message where userId=? order by id desc limit ?,?", 3);
        statement.bindLong(1, userId);
        // The int arguments widen to long; offset must be bound at position 2 and limit at
        // position 3 to match the SQL.
        statement.bindLong(2, (long) offset);
        statement.bindLong(3, (long) limit);
        Cursor query = this.__db.query(statement);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("_messageId");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("content");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("createTimestamp");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("mobile");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("noticeType");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("read");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("title");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("updateTimestamp");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("url");
            int columnIndexOrThrow11 = query.getColumnIndexOrThrow("userId");
            // The row mapping below matches both queryList methods; a change to the Message
            // columns has to be made in all three loops.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                MessageEntity messageEntity = new MessageEntity();
                messageEntity._messageId = query.getString(columnIndexOrThrow);
                messageEntity.content = query.getString(columnIndexOrThrow2);
                if (query.isNull(columnIndexOrThrow3)) {
                    messageEntity.createTimestamp = null;
                } else {
                    messageEntity.createTimestamp = Long.valueOf(query.getLong(columnIndexOrThrow3));
                }
                messageEntity.id = query.getLong(columnIndexOrThrow4);
                messageEntity.mobile = query.getString(columnIndexOrThrow5);
                messageEntity.noticeType = query.getString(columnIndexOrThrow6);
                messageEntity.read = query.getInt(columnIndexOrThrow7) != 0;
                messageEntity.title = query.getString(columnIndexOrThrow8);
                if (query.isNull(columnIndexOrThrow9)) {
                    messageEntity.updateTimestamp = null;
                } else {
                    messageEntity.updateTimestamp = Long.valueOf(query.getLong(columnIndexOrThrow9));
                }
                messageEntity.url = query.getString(columnIndexOrThrow10);
                messageEntity.userId = query.getLong(columnIndexOrThrow11);
                arrayList.add(messageEntity);
            }
            return arrayList;
        } finally {
            // The cursor and the pooled statement are freed even when the page is empty or reading
            // fails.
            query.close();
            statement.release();
        }
    }
}
