/*
 * Maps OfflineGroundData objects to rows of the offline_ground table for greenDAO. The static
 * helpers create and drop the table, bindValues copies an object's twelve fields into an insert or
 * update statement, and readKey and readEntity turn a cursor row back into an object. The
 * Properties ordinals fix the column order: a field's bind index is its ordinal plus one, and its
 * cursor position is offset plus its ordinal. The key is groundId, which sits in the third column
 * rather than the first.
 */
package com.calmevel.android.k3a.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calmevel.android.k3a.agriculture.ground.bean.OfflineGroundData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "offline_ground".
 */
public class OfflineGroundDataDao extends AbstractDao<OfflineGroundData, Long> {

    /**
     * The CREATE and DROP statements spell this name out again instead of using the constant, so
     * all three must change together.
     */
    public static final String TABLENAME = "offline_ground";

    /**
     * Properties of entity OfflineGroundData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, field name, primary-key flag and column
         * name; QueryBuilder conditions built from these refer to the columns by that name.
         */
        public final static Property Area = new Property(0, int.class, "area", false, "AREA");
        public final static Property BorderPoints = new Property(1, String.class, "borderPoints", false, "BORDER_POINTS");
        /**
         * The only Property flagged as primary key, at ordinal 2, which is why readKey reads
         * offset + 2.
         */
        public final static Property GroundId = new Property(2, long.class, "groundId", true, "GROUND_ID");
        public final static Property GroundName = new Property(3, String.class, "groundName", false, "GROUND_NAME");
        public final static Property ObstaclePoints = new Property(4, String.class, "obstaclePoints", false, "OBSTACLE_POINTS");
        public final static Property PolygenObstaclePoints = new Property(5, String.class, "polygenObstaclePoints", false, "POLYGEN_OBSTACLE_POINTS");
        public final static Property ReferencePoint = new Property(6, String.class, "referencePoint", false, "REFERENCE_POINT");
        public final static Property SnapshotPath = new Property(7, String.class, "snapshotPath", false, "SNAPSHOT_PATH");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        public final static Property Phone = new Property(9, String.class, "phone", false, "PHONE");
        public final static Property UserName = new Property(10, String.class, "userName", false, "USER_NAME");
        public final static Property FirstPoint = new Property(11, String.class, "firstPoint", false, "FIRST_POINT");
    }


    public OfflineGroundDataDao(DaoConfig config) {
        super(config);
    }
    
    public OfflineGroundDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The IF NOT EXISTS form is what lets an upgrade call this on a database that already has
        // the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GROUND_ID is declared INTEGER PRIMARY KEY, so in SQLite it is the table's rowid. AREA
        // and TYPE are NOT NULL because they hold primitive ints, while every TEXT column may hold
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"offline_ground\" (" +
                "\"AREA\" INTEGER NOT NULL," + // 0: area
                "\"BORDER_POINTS\" TEXT," + // 1: borderPoints
                "\"GROUND_ID\" INTEGER PRIMARY KEY NOT NULL," + // 2: groundId
                "\"GROUND_NAME\" TEXT," + // 3: groundName
                "\"OBSTACLE_POINTS\" TEXT," + // 4: obstaclePoints
                "\"POLYGEN_OBSTACLE_POINTS\" TEXT," + // 5: polygenObstaclePoints
                "\"REFERENCE_POINT\" TEXT," + // 6: referencePoint
                "\"SNAPSHOT_PATH\" TEXT," + // 7: snapshotPath
                "\"TYPE\" INTEGER NOT NULL," + // 8: type
                "\"PHONE\" TEXT," + // 9: phone
                "\"USER_NAME\" TEXT," + // 10: userName
                "\"FIRST_POINT\" TEXT);"); // 11: firstPoint
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite fails the statement when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"offline_ground\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflineGroundData entity) {
        // Clearing first matters because the statement is reused. A null string field is skipped
        // below, so without this it would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getArea());
 
        String borderPoints = entity.getBorderPoints();
        if (borderPoints != null) {
            stmt.bindString(2, borderPoints);
        }
        // The key is always bound, so an insert stores the entity's own groundId. For example, an
        // entity with groundId 7 lands in row 7, and a second insert with 7 collides with it.
        stmt.bindLong(3, entity.getGroundId());
 
        String groundName = entity.getGroundName();
        if (groundName != null) {
            stmt.bindString(4, groundName);
        }
 
        String obstaclePoints = entity.getObstaclePoints();
        if (obstaclePoints != null) {
            stmt.bindString(5, obstaclePoints);
        }
 
        String polygenObstaclePoints = entity.getPolygenObstaclePoints();
        if (polygenObstaclePoints != null) {
            stmt.bindString(6, polygenObstaclePoints);
        }
 
        String referencePoint = entity.getReferencePoint();
        if (referencePoint != null) {
            stmt.bindString(7, referencePoint);
        }
 
        String snapshotPath = entity.getSnapshotPath();
        if (snapshotPath != null) {
            stmt.bindString(8, snapshotPath);
        }
        stmt.bindLong(9, entity.getType());
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(10, phone);
        }
 
        // The entity's getter is named getUsetname; its value goes to the USER_NAME column at bind
        // index 11.
        String userName = entity.getUsetname();
        if (userName != null) {
            stmt.bindString(11, userName);
        }
 
        String firstPoint = entity.getFirstpoint();
        if (firstPoint != null) {
            stmt.bindString(12, firstPoint);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, but for a raw Android SQLiteStatement; any
     * column change must be made identically in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineGroundData entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getArea());
 
        String borderPoints = entity.getBorderPoints();
        if (borderPoints != null) {
            stmt.bindString(2, borderPoints);
        }
        stmt.bindLong(3, entity.getGroundId());
 
        String groundName = entity.getGroundName();
        if (groundName != null) {
            stmt.bindString(4, groundName);
        }
 
        String obstaclePoints = entity.getObstaclePoints();
        if (obstaclePoints != null) {
            stmt.bindString(5, obstaclePoints);
        }
 
        String polygenObstaclePoints = entity.getPolygenObstaclePoints();
        if (polygenObstaclePoints != null) {
            stmt.bindString(6, polygenObstaclePoints);
        }
 
        String referencePoint = entity.getReferencePoint();
        if (referencePoint != null) {
            stmt.bindString(7, referencePoint);
        }
 
        String snapshotPath = entity.getSnapshotPath();
        if (snapshotPath != null) {
            stmt.bindString(8, snapshotPath);
        }
        stmt.bindLong(9, entity.getType());
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(10, phone);
        }
 
        String userName = entity.getUsetname();
        if (userName != null) {
            stmt.bindString(11, userName);
        }
 
        String firstPoint = entity.getFirstpoint();
        if (firstPoint != null) {
            stmt.bindString(12, firstPoint);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key without building an entity. Offset is where this entity's columns begin in
        // the cursor row, so with offset 0 the key is at column 2.
        return cursor.getLong(offset + 2);
    }    

    @Override
    public OfflineGroundData readEntity(Cursor cursor, int offset) {
        // Arguments follow column order into the entity's constructor. A SQL NULL in a TEXT column
        // becomes a Java null, while the NOT NULL integer columns are read directly.
        OfflineGroundData entity = new OfflineGroundData( //
            cursor.getInt(offset + 0), // area
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // borderPoints
            cursor.getLong(offset + 2), // groundId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groundName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // obstaclePoints
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // polygenObstaclePoints
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // referencePoint
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // snapshotPath
            cursor.getInt(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // phone
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // firstPoint
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OfflineGroundData entity, int offset) {
        // Fills an existing object instead of creating one, for example when greenDAO refreshes an
        // entity already held in memory.
        entity.setArea(cursor.getInt(offset + 0));
        entity.setBorderPoints(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroundId(cursor.getLong(offset + 2));
        entity.setGroundName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setObstaclePoints(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPolygenObstaclePoints(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReferencePoint(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSnapshotPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setPhone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUsetname(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFirstpoint(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(OfflineGroundData entity, long rowId) {
        // Receives the SQLite rowid after an insert. Because GROUND_ID is the rowid alias, it
        // equals the bound groundId, and writing it back keeps the entity in step with its row.
        entity.setGroundId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OfflineGroundData entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getGroundId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OfflineGroundData entity) {
        // Any call throws, so code that asks this DAO whether an entity has a key gets an
        // exception, not an answer.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update, refresh and similar calls that rewrite the stored row from
        // the entity.
        return true;
    }
    
}
