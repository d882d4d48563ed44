/*
 * Maps RecordEntity objects to and from the RECORD_ENTITY SQLite table through greenDAO's
 * AbstractDao. Each field has one ordinal, and it must agree in four places: the Properties entry,
 * the column position in createTable, the statement index in bindValues (ordinal plus one) and the
 * cursor offset in readEntity. Change one of these without the others and values land in the wrong
 * columns. The primary key is startFlyTime, stored in the "_id" column. An insert binds values and
 * then writes the row id back through updateKeyAfterInsert; loads rebuild entities with readEntity
 * and readKey.
 */
package com.calmevel.android.k3a.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calmevel.android.k3a.mode.bean.RecordEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RecordEntityDao extends AbstractDao<RecordEntity, Long> {

    /**
     * Must match the quoted table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "RECORD_ENTITY";

    /**
     * The first argument of each Property is the column ordinal. The fourth argument marks the
     * primary key, and only StartFlyTime sets it to true.
     */
    public static class Properties {
        public final static Property CompleteProgress = new Property(0, double.class, "completeProgress", false, "COMPLETE_PROGRESS");
        public final static Property FlyTime = new Property(1, String.class, "flyTime", false, "FLY_TIME");
        public final static Property GroundArea = new Property(2, double.class, "groundArea", false, "GROUND_AREA");
        public final static Property ObArea = new Property(3, double.class, "obArea", false, "OB_AREA");
        public final static Property SprayDosage = new Property(4, float.class, "sprayDosage", false, "SPRAY_DOSAGE");
        public final static Property TotalFlowCap = new Property(5, float.class, "totalFlowCap", false, "TOTAL_FLOW_CAP");
        public final static Property WorkArea = new Property(6, double.class, "workArea", false, "WORK_AREA");
        public final static Property DroneId = new Property(7, String.class, "droneId", false, "DRONE_ID");
        public final static Property Username = new Property(8, String.class, "username", false, "USERNAME");
        public final static Property Nickname = new Property(9, String.class, "nickname", false, "NICKNAME");
        /**
         * startFlyTime is the primary key stored as "_id", so two records with the same start time
         * collide on insert.
         */
        public final static Property StartFlyTime = new Property(10, long.class, "startFlyTime", true, "_id");
        public final static Property EndFlyTime = new Property(11, long.class, "endFlyTime", false, "END_FLY_TIME");
        public final static Property CropName = new Property(12, String.class, "cropName", false, "CROP_NAME");
        public final static Property NoramalPoints = new Property(13, String.class, "noramalPoints", false, "NORAMAL_POINTS");
        public final static Property PumpPoints = new Property(14, String.class, "pumpPoints", false, "PUMP_POINTS");
    }


    public RecordEntityDao(DaoConfig config) {
        super(config);
    }
    
    public RecordEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true lets createTable run against a database that already has the table, without
        // raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for primitive fields are declared NOT NULL and columns for String fields allow
        // NULL; this matches the null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_ENTITY\" (" +
                "\"COMPLETE_PROGRESS\" REAL NOT NULL ," + // 0: completeProgress
                "\"FLY_TIME\" TEXT," + // 1: flyTime
                "\"GROUND_AREA\" REAL NOT NULL ," + // 2: groundArea
                "\"OB_AREA\" REAL NOT NULL ," + // 3: obArea
                "\"SPRAY_DOSAGE\" REAL NOT NULL ," + // 4: sprayDosage
                "\"TOTAL_FLOW_CAP\" REAL NOT NULL ," + // 5: totalFlowCap
                "\"WORK_AREA\" REAL NOT NULL ," + // 6: workArea
                "\"DRONE_ID\" TEXT," + // 7: droneId
                "\"USERNAME\" TEXT," + // 8: username
                "\"NICKNAME\" TEXT," + // 9: nickname
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 10: startFlyTime
                "\"END_FLY_TIME\" INTEGER NOT NULL ," + // 11: endFlyTime
                "\"CROP_NAME\" TEXT," + // 12: cropName
                "\"NORAMAL_POINTS\" TEXT," + // 13: noramalPoints
                "\"PUMP_POINTS\" TEXT);"); // 14: pumpPoints
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, dropTable(db, true) executes DROP TABLE IF EXISTS "RECORD_ENTITY", which
        // does nothing when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Statement parameters are 1-based, so the field with ordinal n binds at index n + 1, for
     * example workArea at ordinal 6 binds at 7.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordEntity entity) {
        // Clearing first matters when the statement is reused: a null string is skipped rather
        // than bound, and without the clear it would keep the previous entity's value.
        stmt.clearBindings();
        stmt.bindDouble(1, entity.getCompleteProgress());
 
        String flyTime = entity.getFlyTime();
        // When flyTime is null nothing is bound, so the parameter stays NULL after clearBindings
        // and readEntity reads it back as null.
        if (flyTime != null) {
            stmt.bindString(2, flyTime);
        }
        stmt.bindDouble(3, entity.getGroundArea());
        stmt.bindDouble(4, entity.getObArea());
        stmt.bindDouble(5, entity.getSprayDosage());
        stmt.bindDouble(6, entity.getTotalFlowCap());
        stmt.bindDouble(7, entity.getWorkArea());
 
        String droneId = entity.getDroneId();
        if (droneId != null) {
            stmt.bindString(8, droneId);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(9, username);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(10, nickname);
        }
        // The key startFlyTime binds at index 11 (ordinal 10 plus one), which is the "_id" column.
        stmt.bindLong(11, entity.getStartFlyTime());
        stmt.bindLong(12, entity.getEndFlyTime());
 
        String cropName = entity.getCropName();
        if (cropName != null) {
            stmt.bindString(13, cropName);
        }
 
        String noramalPoints = entity.getNoramalPoints();
        if (noramalPoints != null) {
            stmt.bindString(14, noramalPoints);
        }
 
        String pumpPoints = entity.getPumpPoints();
        if (pumpPoints != null) {
            stmt.bindString(15, pumpPoints);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for the Android SQLiteStatement type;
     * keep the two bodies identical when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordEntity entity) {
        stmt.clearBindings();
        stmt.bindDouble(1, entity.getCompleteProgress());
 
        String flyTime = entity.getFlyTime();
        if (flyTime != null) {
            stmt.bindString(2, flyTime);
        }
        stmt.bindDouble(3, entity.getGroundArea());
        stmt.bindDouble(4, entity.getObArea());
        stmt.bindDouble(5, entity.getSprayDosage());
        stmt.bindDouble(6, entity.getTotalFlowCap());
        stmt.bindDouble(7, entity.getWorkArea());
 
        String droneId = entity.getDroneId();
        if (droneId != null) {
            stmt.bindString(8, droneId);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(9, username);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(10, nickname);
        }
        stmt.bindLong(11, entity.getStartFlyTime());
        stmt.bindLong(12, entity.getEndFlyTime());
 
        String cropName = entity.getCropName();
        if (cropName != null) {
            stmt.bindString(13, cropName);
        }
 
        String noramalPoints = entity.getNoramalPoints();
        if (noramalPoints != null) {
            stmt.bindString(14, noramalPoints);
        }
 
        String pumpPoints = entity.getPumpPoints();
        if (pumpPoints != null) {
            stmt.bindString(15, pumpPoints);
        }
    }

    /**
     * The row id from the insert is copied into startFlyTime. Because "_id" is an INTEGER PRIMARY
     * KEY, SQLite uses the bound startFlyTime as the row id, so binding 5000 returns rowId 5000
     * and the entity is unchanged.
     */
    @Override
    protected final Long updateKeyAfterInsert(RecordEntity entity, long rowId) {
        entity.setStartFlyTime(rowId);
        return rowId;
    }
    
    /**
     * Returns the boxed startFlyTime. It is null only for a null entity, because the field is a
     * primitive long.
     */
    @Override
    public Long getKey(RecordEntity entity) {
        if(entity != null) {
            return entity.getStartFlyTime();
        } else {
            return null;
        }
    }

    /**
     * Always throws, so any caller that asks whether a RecordEntity has a key gets an exception
     * instead of a boolean.
     */
    @Override
    public boolean hasKey(RecordEntity entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Returning true marks RecordEntity rows as updatable, so entities can be changed and written
     * back by key.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Columns are read starting at offset, which lets the caller point at RecordEntity's columns
     * inside a wider row; with offset 0 the key is at index 10 and pumpPoints at 14.
     */
    @Override
    public RecordEntity readEntity(Cursor cursor, int offset) {
        RecordEntity entity = new RecordEntity(
            cursor.getDouble(offset + 0), // completeProgress
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // flyTime
            cursor.getDouble(offset + 2), // groundArea
            cursor.getDouble(offset + 3), // obArea
            cursor.getFloat(offset + 4), // sprayDosage
            cursor.getFloat(offset + 5), // totalFlowCap
            cursor.getDouble(offset + 6), // workArea
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // droneId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // username
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // nickname
            cursor.getLong(offset + 10), // startFlyTime
            cursor.getLong(offset + 11), // endFlyTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // cropName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // noramalPoints
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // pumpPoints
        );
        return entity;
    }
     
    /**
     * Refreshes an existing entity in place with the same column-to-offset mapping used by the
     * constructor-based readEntity; the two must change together.
     */
    @Override
    public void readEntity(Cursor cursor, RecordEntity entity, int offset) {
        entity.setCompleteProgress(cursor.getDouble(offset + 0));
        entity.setFlyTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroundArea(cursor.getDouble(offset + 2));
        entity.setObArea(cursor.getDouble(offset + 3));
        entity.setSprayDosage(cursor.getFloat(offset + 4));
        entity.setTotalFlowCap(cursor.getFloat(offset + 5));
        entity.setWorkArea(cursor.getDouble(offset + 6));
        entity.setDroneId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUsername(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNickname(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // The key is overwritten too, so after this call the entity reflects whatever row the
        // cursor points at.
        entity.setStartFlyTime(cursor.getLong(offset + 10));
        entity.setEndFlyTime(cursor.getLong(offset + 11));
        entity.setCropName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setNoramalPoints(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPumpPoints(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /**
     * Reads only the key column at offset + 10; for example, with offset 3 the key comes from
     * column 13.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 10);
    }    

}
