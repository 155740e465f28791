/*
 * Binds one QrcodeRecordDao to a session-local copy of its config, so each session keeps its own
 * identity scope while all sessions share one database.
 */
package com.wellano.qrcodefour.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.wellano.qrcodefour.Entity.QrcodeRecord;

import com.wellano.qrcodefour.dao.QrcodeRecordDao;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig qrcodeRecordDaoConfig;

    private final QrcodeRecordDao qrcodeRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps the identity scope set next private to this session. This throws
        // NullPointerException if DaoMaster never registered the DAO class.
        qrcodeRecordDaoConfig = daoConfigMap.get(QrcodeRecordDao.class).clone();
        qrcodeRecordDaoConfig.initIdentityScope(type);

        qrcodeRecordDao = new QrcodeRecordDao(qrcodeRecordDaoConfig, this);

        // Registering under the entity class lets generic session calls such as insert(entity)
        // find this DAO.
        registerDao(QrcodeRecord.class, qrcodeRecordDao);
    }

    public void clear() {
        // Empties only this session's entity cache and leaves the database rows untouched.
        qrcodeRecordDaoConfig.clearIdentityScope();
    }

    public QrcodeRecordDao getQrcodeRecordDao() {
        return qrcodeRecordDao;
    }

}
