/*
 * Maps TaskItem objects to rows of the SQLite table TASK_ITEM through greenDAO's AbstractDao, with
 * the nullable Long workid as primary key stored in the "_id" column. Writing goes through the two
 * bindValues overloads, which fill the 37 statement parameters from the entity's getters. Reading
 * goes through readKey and the two readEntity methods, which pull the same 37 columns back from a
 * Cursor starting at a given offset. Column position is the shared contract: the Properties
 * ordinals, the CREATE TABLE column order, the bind indices (ordinal plus one) and the cursor
 * offsets must all line up, so adding or moving a field means changing every one of them together.
 * After an insert, updateKeyAfterInsert copies the new row id into workid.
 */
package com.calmevel.android.k3a.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calmevel.android.k3a.http.modle.entity.TaskItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 数据表: TaskItem
 */
public class TaskItemDao extends AbstractDao<TaskItem, Long> {

    /**
     * Table name the base class works with; createTable and dropTable write the same name out
     * again as quoted literals, so renaming it means changing those strings too.
     */
    public static final String TABLENAME = "TASK_ITEM";

    /**
     * Properties of entity TaskItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, which equals the column's cursor offset
         * in readEntity and is one less than its bind index in bindValues; Ismove is ordinal 0,
         * column ISMOVE, parameter 1.
         */
        public final static Property Ismove = new Property(0, boolean.class, "ismove", false, "ISMOVE");
        public final static Property Drone_pos = new Property(1, String.class, "drone_pos", false, "DRONE_POS");
        public final static Property Beginpoint = new Property(2, int.class, "beginpoint", false, "BEGINPOINT");
        public final static Property Endpoint = new Property(3, int.class, "endpoint", false, "ENDPOINT");
        public final static Property Xaxis = new Property(4, float.class, "xaxis", false, "XAXIS");
        public final static Property Yaxis = new Property(5, float.class, "yaxis", false, "YAXIS");
        public final static Property Points = new Property(6, int.class, "points", false, "POINTS");
        public final static Property Breakflg = new Property(7, int.class, "breakflg", false, "BREAKFLG");
        public final static Property Breaknum = new Property(8, int.class, "breaknum", false, "BREAKNUM");
        public final static Property Breakpoint = new Property(9, String.class, "breakpoint", false, "BREAKPOINT");
        public final static Property Workstatus = new Property(10, int.class, "workstatus", false, "WORKSTATUS");
        public final static Property Chooseindex = new Property(11, int.class, "chooseindex", false, "CHOOSEINDEX");
        public final static Property Angle = new Property(12, String.class, "angle", false, "ANGLE");
        public final static Property Area = new Property(13, String.class, "area", false, "AREA");
        public final static Property Barriermargins = new Property(14, String.class, "barriermargins", false, "BARRIERMARGINS");
        public final static Property Blockid = new Property(15, long.class, "blockid", false, "BLOCKID");
        public final static Property Contract = new Property(16, String.class, "contract", false, "CONTRACT");
        public final static Property Ctime = new Property(17, String.class, "ctime", false, "CTIME");
        public final static Property Cutoffline = new Property(18, String.class, "cutoffline", false, "CUTOFFLINE");
        public final static Property Name = new Property(19, String.class, "name", false, "NAME");
        public final static Property Obstaclearea = new Property(20, String.class, "obstaclearea", false, "OBSTACLEAREA");
        public final static Property Obstaclepoints = new Property(21, String.class, "obstaclepoints", false, "OBSTACLEPOINTS");
        public final static Property ReferencePoint = new Property(22, String.class, "referencePoint", false, "REFERENCE_POINT");
        public final static Property Spacing = new Property(23, String.class, "spacing", false, "SPACING");
        public final static Property Startline = new Property(24, int.class, "startline", false, "STARTLINE");
        public final static Property Startpoint = new Property(25, int.class, "startpoint", false, "STARTPOINT");
        public final static Property Type = new Property(26, String.class, "type", false, "TYPE");
        public final static Property Workarea = new Property(27, String.class, "workarea", false, "WORKAREA");
        /**
         * The only property flagged as primary key; its column is "_id" rather than WORKID,
         * ordinal 28 is the offset readKey reads, and 29 is its bind index in bindValues. It uses
         * the boxed Long type so an entity that has not been inserted can carry null.
         */
        public final static Property Workid = new Property(28, Long.class, "workid", true, "_id");
        public final static Property Workmargins = new Property(29, String.class, "workmargins", false, "WORKMARGINS");
        public final static Property Dis = new Property(30, String.class, "dis", false, "DIS");
        public final static Property Missiontype = new Property(31, int.class, "missiontype", false, "MISSIONTYPE");
        public final static Property Check = new Property(32, boolean.class, "check", false, "CHECK");
        public final static Property Type_task = new Property(33, int.class, "type_task", false, "TYPE_TASK");
        public final static Property Intellects = new Property(34, String.class, "intellects", false, "INTELLECTS");
        public final static Property IntellectWpNo = new Property(35, int.class, "intellectWpNo", false, "INTELLECT_WP_NO");
        /**
         * The last ordinal is 36, giving 37 columns in total; the CREATE TABLE statement, both
         * bindValues methods and both readEntity methods end at this same column.
         */
        public final static Property Reserved = new Property(36, int.class, "reserved", false, "RESERVED");
    }

    /**
     * Builds the DAO from a configuration alone, without a session.
     */
    public TaskItemDao(DaoConfig config) {
        super(config);
    }

    /**
     * Builds the DAO tied to a DaoSession, which is passed on to the base class.
     */
    public TaskItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Fields of Java primitive type get NOT NULL columns and String fields get nullable TEXT,
        // which matches bindValues leaving null strings unbound. Booleans become INTEGER and
        // floats REAL. "_id" is INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so a row
        // inserted with no id gets one assigned. Every identifier is double-quoted, which is what
        // allows a column named CHECK, an SQL keyword.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_ITEM\" (" + //
                "\"ISMOVE\" INTEGER NOT NULL ," + // 0: ismove
                "\"DRONE_POS\" TEXT," + // 1: drone_pos
                "\"BEGINPOINT\" INTEGER NOT NULL ," + // 2: beginpoint
                "\"ENDPOINT\" INTEGER NOT NULL ," + // 3: endpoint
                "\"XAXIS\" REAL NOT NULL ," + // 4: xaxis
                "\"YAXIS\" REAL NOT NULL ," + // 5: yaxis
                "\"POINTS\" INTEGER NOT NULL ," + // 6: points
                "\"BREAKFLG\" INTEGER NOT NULL ," + // 7: breakflg
                "\"BREAKNUM\" INTEGER NOT NULL ," + // 8: breaknum
                "\"BREAKPOINT\" TEXT," + // 9: breakpoint
                "\"WORKSTATUS\" INTEGER NOT NULL ," + // 10: workstatus
                "\"CHOOSEINDEX\" INTEGER NOT NULL ," + // 11: chooseindex
                "\"ANGLE\" TEXT," + // 12: angle
                "\"AREA\" TEXT," + // 13: area
                "\"BARRIERMARGINS\" TEXT," + // 14: barriermargins
                "\"BLOCKID\" INTEGER NOT NULL ," + // 15: blockid
                "\"CONTRACT\" TEXT," + // 16: contract
                "\"CTIME\" TEXT," + // 17: ctime
                "\"CUTOFFLINE\" TEXT," + // 18: cutoffline
                "\"NAME\" TEXT," + // 19: name
                "\"OBSTACLEAREA\" TEXT," + // 20: obstaclearea
                "\"OBSTACLEPOINTS\" TEXT," + // 21: obstaclepoints
                "\"REFERENCE_POINT\" TEXT," + // 22: referencePoint
                "\"SPACING\" TEXT," + // 23: spacing
                "\"STARTLINE\" INTEGER NOT NULL ," + // 24: startline
                "\"STARTPOINT\" INTEGER NOT NULL ," + // 25: startpoint
                "\"TYPE\" TEXT," + // 26: type
                "\"WORKAREA\" TEXT," + // 27: workarea
                "\"_id\" INTEGER PRIMARY KEY ," + // 28: workid
                "\"WORKMARGINS\" TEXT," + // 29: workmargins
                "\"DIS\" TEXT," + // 30: dis
                "\"MISSIONTYPE\" INTEGER NOT NULL ," + // 31: missiontype
                "\"CHECK\" INTEGER NOT NULL ," + // 32: check
                "\"TYPE_TASK\" INTEGER NOT NULL ," + // 33: type_task
                "\"INTELLECTS\" TEXT," + // 34: intellects
                "\"INTELLECT_WP_NO\" INTEGER NOT NULL ," + // 35: intellectWpNo
                "\"RESERVED\" INTEGER NOT NULL );"); // 36: reserved
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL raise an SQL
        // error; with true the statement is a no-op in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_ITEM\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity in column order, binding parameter i+1
     * for the column of ordinal i. This overload serves greenDAO's Database wrapper; the
     * SQLiteStatement overload below must bind exactly the same values at the same indices.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskItem entity) {
        // Clearing first matters because statements are reused: a null String field is simply not
        // bound, so without this call it would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        // Booleans are stored as 1 or 0; readEntity turns them back into booleans with != 0.
        stmt.bindLong(1, entity.getIsmove() ? 1L: 0L);

        // Null strings are skipped rather than bound, so the parameter stays NULL after
        // clearBindings, which the nullable TEXT column accepts.
        String drone_pos = entity.getDrone_pos();
        if (drone_pos != null) {
            stmt.bindString(2, drone_pos);
        }
        stmt.bindLong(3, entity.getBeginpoint());
        stmt.bindLong(4, entity.getEndpoint());
        // The float is widened to double for the REAL column and narrowed again by getFloat in
        // readEntity, so a value such as 1.5f comes back as 1.5f.
        stmt.bindDouble(5, entity.getXaxis());
        stmt.bindDouble(6, entity.getYaxis());
        stmt.bindLong(7, entity.getPoints());
        stmt.bindLong(8, entity.getBreakflg());
        stmt.bindLong(9, entity.getBreaknum());

        String breakpoint = entity.getBreakpoint();
        if (breakpoint != null) {
            stmt.bindString(10, breakpoint);
        }
        stmt.bindLong(11, entity.getWorkstatus());
        stmt.bindLong(12, entity.getChooseindex());

        String angle = entity.getAngle();
        if (angle != null) {
            stmt.bindString(13, angle);
        }

        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(14, area);
        }

        String barriermargins = entity.getBarriermargins();
        if (barriermargins != null) {
            stmt.bindString(15, barriermargins);
        }
        // Blockid is a primitive long, so it is always bound and fills the NOT NULL BLOCKID
        // column.
        stmt.bindLong(16, entity.getBlockid());

        String contract = entity.getContract();
        if (contract != null) {
            stmt.bindString(17, contract);
        }

        String ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindString(18, ctime);
        }

        String cutoffline = entity.getCutoffline();
        if (cutoffline != null) {
            stmt.bindString(19, cutoffline);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(20, name);
        }

        String obstaclearea = entity.getObstaclearea();
        if (obstaclearea != null) {
            stmt.bindString(21, obstaclearea);
        }

        String obstaclepoints = entity.getObstaclepoints();
        if (obstaclepoints != null) {
            stmt.bindString(22, obstaclepoints);
        }

        String referencePoint = entity.getReferencePoint();
        if (referencePoint != null) {
            stmt.bindString(23, referencePoint);
        }

        String spacing = entity.getSpacing();
        if (spacing != null) {
            stmt.bindString(24, spacing);
        }
        stmt.bindLong(25, entity.getStartline());
        stmt.bindLong(26, entity.getStartpoint());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(27, type);
        }

        String workarea = entity.getWorkarea();
        if (workarea != null) {
            stmt.bindString(28, workarea);
        }

        // When workid is null the key parameter stays NULL and SQLite picks the rowid for the
        // INTEGER PRIMARY KEY column; updateKeyAfterInsert then writes that id back to the entity.
        // A non-null workid is inserted as given.
        Long workid = entity.getWorkid();
        if (workid != null) {
            stmt.bindLong(29, workid);
        }

        String workmargins = entity.getWorkmargins();
        if (workmargins != null) {
            stmt.bindString(30, workmargins);
        }
        String dis = entity.getDis();
        if (dis != null) {
            stmt.bindString(31, dis);
        }
        stmt.bindLong(32, entity.getMissiontype());
        // Same 1/0 encoding as ismove, here for the CHECK column.
        stmt.bindLong(33, entity.getCheck() ? 1L: 0L);
        stmt.bindLong(34, entity.getType_task());
       
        String intellects = entity.getIntellects();
        if (intellects != null) {
            stmt.bindString(35, intellects);
        }
        // Indices 36 and 37 are the last two parameters, for INTELLECT_WP_NO and RESERVED, both
        // primitive ints and so always bound.
        stmt.bindLong(36, entity.getIntellectWpNo());
        stmt.bindLong(37, entity.getReserved());
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement; any
     * change to one must be copied into the other, or the two paths would write different rows for
     * the same entity.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskItem entity) {
        // Cleared for the same reason as in the other overload: skipped null strings must end up
        // NULL, not hold a value left from the last bind.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getIsmove() ? 1L: 0L);

        String drone_pos = entity.getDrone_pos();
        if (drone_pos != null) {
            stmt.bindString(2, drone_pos);
        }
        stmt.bindLong(3, entity.getBeginpoint());
        stmt.bindLong(4, entity.getEndpoint());
        stmt.bindDouble(5, entity.getXaxis());
        stmt.bindDouble(6, entity.getYaxis());
        stmt.bindLong(7, entity.getPoints());
        stmt.bindLong(8, entity.getBreakflg());
        stmt.bindLong(9, entity.getBreaknum());

        String breakpoint = entity.getBreakpoint();
        if (breakpoint != null) {
            stmt.bindString(10, breakpoint);
        }
        stmt.bindLong(11, entity.getWorkstatus());
        stmt.bindLong(12, entity.getChooseindex());

        String angle = entity.getAngle();
        if (angle != null) {
            stmt.bindString(13, angle);
        }

        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(14, area);
        }

        String barriermargins = entity.getBarriermargins();
        if (barriermargins != null) {
            stmt.bindString(15, barriermargins);
        }
        stmt.bindLong(16, entity.getBlockid());

        String contract = entity.getContract();
        if (contract != null) {
            stmt.bindString(17, contract);
        }

        String ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindString(18, ctime);
        }

        String cutoffline = entity.getCutoffline();
        if (cutoffline != null) {
            stmt.bindString(19, cutoffline);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(20, name);
        }

        String obstaclearea = entity.getObstaclearea();
        if (obstaclearea != null) {
            stmt.bindString(21, obstaclearea);
        }

        String obstaclepoints = entity.getObstaclepoints();
        if (obstaclepoints != null) {
            stmt.bindString(22, obstaclepoints);
        }

        String referencePoint = entity.getReferencePoint();
        if (referencePoint != null) {
            stmt.bindString(23, referencePoint);
        }

        String spacing = entity.getSpacing();
        if (spacing != null) {
            stmt.bindString(24, spacing);
        }
        stmt.bindLong(25, entity.getStartline());
        stmt.bindLong(26, entity.getStartpoint());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(27, type);
        }

        String workarea = entity.getWorkarea();
        if (workarea != null) {
            stmt.bindString(28, workarea);
        }

        // Key parameter 29; it stays NULL when the entity has no id yet.
        Long workid = entity.getWorkid();
        if (workid != null) {
            stmt.bindLong(29, workid);
        }

        String workmargins = entity.getWorkmargins();
        if (workmargins != null) {
            stmt.bindString(30, workmargins);
        }
        String dis = entity.getDis();
        if (dis != null) {
            stmt.bindString(31, dis);
        }
        stmt.bindLong(32, entity.getMissiontype());
        stmt.bindLong(33, entity.getCheck() ? 1L: 0L);
        stmt.bindLong(34, entity.getType_task());

        String intellects = entity.getIntellects();
        if (intellects != null) {
            stmt.bindString(35, intellects);
        }
        stmt.bindLong(36, entity.getIntellectWpNo());

        // Last parameter; its index 37 equals the number of columns, so a new column would take
        // index 38 here and in the other overload.
        stmt.bindLong(37, entity.getReserved());
    }

    /**
     * Reads only the primary key from the current cursor row, where offset is the index of the
     * first TASK_ITEM column; at offset 0 the key is column 28, and if the TASK_ITEM columns began
     * at index 5 it would be column 33.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check is what lets a row without a key come back as null instead of a number.
        return cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28);
    }

    /**
     * Builds a new TaskItem from one cursor row, reading the 37 columns from offset onward and
     * passing them positionally to a constructor; the argument order must match that constructor's
     * parameter order, which the inline column names follow.
     */
    @Override
    public TaskItem readEntity(Cursor cursor, int offset) {
        // Nullable TEXT columns and the Long key are checked with isNull and become null;
        // primitive columns are read directly, relying on their NOT NULL declarations. Booleans
        // come back as getShort(...) != 0, the inverse of the 1/0 binding.
        TaskItem entity = new TaskItem( //
                cursor.getShort(offset + 0) != 0, // ismove
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // drone_pos
                cursor.getInt(offset + 2), // beginpoint
                cursor.getInt(offset + 3), // endpoint
                cursor.getFloat(offset + 4), // xaxis
                cursor.getFloat(offset + 5), // yaxis
                cursor.getInt(offset + 6), // points
                cursor.getInt(offset + 7), // breakflg
                cursor.getInt(offset + 8), // breaknum
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // breakpoint
                cursor.getInt(offset + 10), // workstatus
                cursor.getInt(offset + 11), // chooseindex
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // angle
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // area
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // barriermargins
                cursor.getLong(offset + 15), // blockid
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // contract
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // ctime
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // cutoffline
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // name
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // obstaclearea
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // obstaclepoints
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // referencePoint
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // spacing
                cursor.getInt(offset + 24), // startline
                cursor.getInt(offset + 25), // startpoint
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // type
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // workarea
                cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28), // workid
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // workmargins
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // dis
                cursor.getInt(offset + 31), // missiontype
                cursor.getShort(offset + 32) != 0, // check
                cursor.getInt(offset + 33), // type_task
                cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // intellects
                cursor.getInt(offset + 35), // intellectWpNo
                cursor.getInt(offset + 36) // reserved
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing TaskItem from a cursor row, workid included, using the
     * same offsets as the constructor-based readEntity; the two methods must be changed together.
     */
    @Override
    public void readEntity(Cursor cursor, TaskItem entity, int offset) {
        entity.setIsmove(cursor.getShort(offset + 0) != 0);
        entity.setDrone_pos(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBeginpoint(cursor.getInt(offset + 2));
        entity.setEndpoint(cursor.getInt(offset + 3));
        // Reads back the float that bindValues wrote to the REAL column with bindDouble.
        entity.setXaxis(cursor.getFloat(offset + 4));
        entity.setYaxis(cursor.getFloat(offset + 5));
        entity.setPoints(cursor.getInt(offset + 6));
        entity.setBreakflg(cursor.getInt(offset + 7));
        entity.setBreaknum(cursor.getInt(offset + 8));
        entity.setBreakpoint(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWorkstatus(cursor.getInt(offset + 10));
        entity.setChooseindex(cursor.getInt(offset + 11));
        entity.setAngle(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setArea(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBarriermargins(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBlockid(cursor.getLong(offset + 15));
        entity.setContract(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCtime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCutoffline(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setObstaclearea(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setObstaclepoints(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setReferencePoint(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSpacing(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setStartline(cursor.getInt(offset + 24));
        entity.setStartpoint(cursor.getInt(offset + 25));
        entity.setType(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setWorkarea(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // The key is restored too, so after this call the entity carries whatever id the row
        // holds, or null.
        entity.setWorkid(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
        entity.setWorkmargins(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setDis(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setMissiontype(cursor.getInt(offset + 31));
        entity.setCheck(cursor.getShort(offset + 32) != 0);
        entity.setType_task(cursor.getInt(offset + 33));
        entity.setIntellects(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setIntellectWpNo(cursor.getInt(offset + 35));

        // Offset 36 is the final column, matching the last constructor argument in the other
        // readEntity.
        entity.setReserved(cursor.getInt(offset + 36));
    }

    /**
     * Receives the row id SQLite produced for an insert; because "_id" is an INTEGER PRIMARY KEY,
     * that row id is the key itself, so it is stored in workid and also returned as the entity's
     * key. For example, inserting into an empty table with workid null gives rowId 1, and workid
     * becomes 1.
     */
    @Override
    protected final Long updateKeyAfterInsert(TaskItem entity, long rowId) {
        entity.setWorkid(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key instead of throwing.
     */
    @Override
    public Long getKey(TaskItem entity) {
        if (entity != null) {
            return entity.getWorkid();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the entity already has a key; an entity not yet inserted, with workid still
     * null, gives false. Unlike getKey it dereferences entity directly, so it needs a non-null
     * argument.
     */
    @Override
    public boolean hasKey(TaskItem entity) {
        return entity.getWorkid() != null;
    }

    /**
     * Returning true tells the base class that the DAO may write into TaskItem objects, which the
     * key write-back in updateKeyAfterInsert and the in-place readEntity both do.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
