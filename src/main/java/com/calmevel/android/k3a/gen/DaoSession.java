/*
 * Creates one DAO per entity for a single session, each from a clone of the DaoConfig built by
 * DaoMaster. Because each session gets its own clones, identity caches belong to this session and
 * do not leak into other sessions made from the same master. registerDao maps each entity class to
 * its DAO, which lets the base session's generic insert, update and load calls find the right DAO
 * from the entity's class.
 */
package com.calmevel.android.k3a.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.calmevel.android.k3a.agriculture.ground.bean.OfflineGroundData;
import com.calmevel.android.k3a.http.modle.entity.SeedEntity;
import com.calmevel.android.k3a.http.modle.entity.TaskItem;
import com.calmevel.android.k3a.mode.bean.RecordEntity;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig offlineGroundDataDaoConfig;
    private final DaoConfig recordEntityDaoConfig;
    private final DaoConfig seedEntityDaoConfig;
    private final DaoConfig taskItemDaoConfig;

    private final OfflineGroundDataDao offlineGroundDataDao;
    private final RecordEntityDao recordEntityDao;
    private final SeedEntityDao seedEntityDao;
    private final TaskItemDao taskItemDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope leaves the master's shared config untouched; the scope
        // type decides whether loaded entities are cached by key. For a DAO class the master did
        // not register, get returns null and clone then throws.
        offlineGroundDataDaoConfig = daoConfigMap.get(OfflineGroundDataDao.class).clone();
        offlineGroundDataDaoConfig.initIdentityScope(type);

        recordEntityDaoConfig = daoConfigMap.get(RecordEntityDao.class).clone();
        recordEntityDaoConfig.initIdentityScope(type);

        seedEntityDaoConfig = daoConfigMap.get(SeedEntityDao.class).clone();
        seedEntityDaoConfig.initIdentityScope(type);

        taskItemDaoConfig = daoConfigMap.get(TaskItemDao.class).clone();
        taskItemDaoConfig.initIdentityScope(type);

        // The configs are prepared first because each DAO takes its table and column details from
        // its config.
        offlineGroundDataDao = new OfflineGroundDataDao(offlineGroundDataDaoConfig, this);
        recordEntityDao = new RecordEntityDao(recordEntityDaoConfig, this);
        seedEntityDao = new SeedEntityDao(seedEntityDaoConfig, this);
        taskItemDao = new TaskItemDao(taskItemDaoConfig, this);

        registerDao(OfflineGroundData.class, offlineGroundDataDao);
        registerDao(RecordEntity.class, recordEntityDao);
        registerDao(SeedEntity.class, seedEntityDao);
        registerDao(TaskItem.class, taskItemDao);
    }
    
    /**
     * Empties the identity caches only. Stored rows stay, and the next load of any key builds a
     * fresh object from the database.
     */
    public void clear() {
        offlineGroundDataDaoConfig.clearIdentityScope();
        recordEntityDaoConfig.clearIdentityScope();
        seedEntityDaoConfig.clearIdentityScope();
        taskItemDaoConfig.clearIdentityScope();
    }

    public OfflineGroundDataDao getOfflineGroundDataDao() {
        return offlineGroundDataDao;
    }

    public RecordEntityDao getRecordEntityDao() {
        return recordEntityDao;
    }

    public SeedEntityDao getSeedEntityDao() {
        return seedEntityDao;
    }

    public TaskItemDao getTaskItemDao() {
        return taskItemDao;
    }

}
