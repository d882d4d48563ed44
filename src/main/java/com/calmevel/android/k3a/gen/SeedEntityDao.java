/*
 * Maps SeedEntity objects to rows of SEED_ENTITY. bindValues writes the nine fields into a
 * statement in column order, readKey and readEntity rebuild them from a cursor, and the static
 * helpers create and drop the table for DaoMaster. Unlike OfflineGroundDataDao, the key workid is
 * the first column and is stored as _id, and five of the fields are REAL columns that are read and
 * written as doubles.
 */
package com.calmevel.android.k3a.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calmevel.android.k3a.http.modle.entity.SeedEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEED_ENTITY".
 */
public class SeedEntityDao extends AbstractDao<SeedEntity, Long> {

    /**
     * The CREATE and DROP statements repeat this name as a literal, so a rename must touch all
     * three.
     */
    public static final String TABLENAME = "SEED_ENTITY";

    /**
     * Properties of entity SeedEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key at ordinal 0 with the column name _id, which is why readKey reads offset +
         * 0.
         */
        public final static Property Workid = new Property(0, long.class, "workid", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * The five double properties map to NOT NULL REAL columns, so every stored row has a
         * number in each of them.
         */
        public final static Property Dose = new Property(2, double.class, "dose", false, "DOSE");
        public final static Property WheelSpeed = new Property(3, double.class, "wheelSpeed", false, "WHEEL_SPEED");
        public final static Property Speed = new Property(4, double.class, "speed", false, "SPEED");
        public final static Property Start = new Property(5, double.class, "start", false, "START");
        public final static Property End = new Property(6, double.class, "end", false, "END");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property Data = new Property(8, String.class, "data", false, "DATA");
    }


    public SeedEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SeedEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes workid the rowid; NAME and DATA are the only columns that
        // may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SEED_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL," + // 0: workid
                "\"NAME\" TEXT," + // 1: name
                "\"DOSE\" REAL NOT NULL," + // 2: dose
                "\"WHEEL_SPEED\" REAL NOT NULL," + // 3: wheelSpeed
                "\"SPEED\" REAL NOT NULL," + // 4: speed
                "\"START\" REAL NOT NULL," + // 5: start
                "\"END\" REAL NOT NULL," + // 6: end
                "\"TYPE\" INTEGER NOT NULL," + // 7: type
                "\"DATA\" TEXT);"); // 8: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEED_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SeedEntity entity) {
        // Clearing first makes a null name or data end up as NULL; without it, a reused statement
        // would keep the previous entity's string.
        stmt.clearBindings();
        // workid is always bound, so the row takes the entity's own id. For example, two entities
        // that both have workid 3 collide on insert.
        stmt.bindLong(1, entity.getWorkid());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindDouble(3, entity.getDose());
        stmt.bindDouble(4, entity.getWheelSpeed());
        stmt.bindDouble(5, entity.getSpeed());
        stmt.bindDouble(6, entity.getStart());
        stmt.bindDouble(7, entity.getEnd());
        stmt.bindLong(8, entity.getType());
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(9, data);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for a raw SQLiteStatement; the two must list the
     * same columns in the same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SeedEntity entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getWorkid());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindDouble(3, entity.getDose());
        stmt.bindDouble(4, entity.getWheelSpeed());
        stmt.bindDouble(5, entity.getSpeed());
        stmt.bindDouble(6, entity.getStart());
        stmt.bindDouble(7, entity.getEnd());
        stmt.bindLong(8, entity.getType());
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(9, data);
        }
    }

    /**
     * Offset marks where this entity's columns start in the row, and the key is the first of them.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public SeedEntity readEntity(Cursor cursor, int offset) {
        // NULL TEXT columns come back as null. The REAL columns are read with getDouble and TYPE
        // with getInt, matching how bindValues wrote them.
        SeedEntity entity = new SeedEntity( //
            cursor.getLong(offset + 0), // workid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getDouble(offset + 2), // dose
            cursor.getDouble(offset + 3), // wheelSpeed
            cursor.getDouble(offset + 4), // speed
            cursor.getDouble(offset + 5), // start
            cursor.getDouble(offset + 6), // end
            cursor.getInt(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // data
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SeedEntity entity, int offset) {
        // Overwrites every field of an entity already in memory, the key included, from the row at
        // offset.
        entity.setWorkid(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDose(cursor.getDouble(offset + 2));
        entity.setWheelSpeed(cursor.getDouble(offset + 3));
        entity.setSpeed(cursor.getDouble(offset + 4));
        entity.setStart(cursor.getDouble(offset + 5));
        entity.setEnd(cursor.getDouble(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setData(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SeedEntity entity, long rowId) {
        // Writes the insert's rowid back as workid; because _id is the rowid alias, this matches
        // the bound workid.
        entity.setWorkid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SeedEntity entity) {
        if(entity != null) {
            return entity.getWorkid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SeedEntity entity) {
        // Any call throws, so code that asks this DAO whether an entity has a key gets an
        // exception instead.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh SeedEntity rows in place.
        return true;
    }
    
}
