/*
 * Stores, finds and updates invite links through the InviteLinkDao from the application's DAO
 * session.
 */
package repository;

import com.evnelia.app.cross.stitch.CrossStitchApp;
import com.evnelia.app.cross.stitch.dao.InviteLinkDao;

import com.evnelia.app.cross.stitch.model.InviteLink;

public class InviteLinkRepository {
    private InviteLinkDao inviteLinkDao;

    public InviteLinkRepository(){
        inviteLinkDao = CrossStitchApp.getInstance().getDaoSession().getInviteLinkDao();
    }

    public void insert(InviteLink inviteLink){
        inviteLinkDao.insert(inviteLink);
    }

    public InviteLink findByUid(String uid){
        // Matching on uid with limit(1) yields at most one link; which one is unspecified if uids
        // repeat, since no order is set.
        return inviteLinkDao.queryBuilder().where(InviteLinkDao.Properties.Uid.eq(uid)).limit(1).unique();
    }

    public void update(InviteLink inviteLink){
        inviteLinkDao.update(inviteLink);
    }
}
