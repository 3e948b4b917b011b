/*
 * Stores invite links keyed by a user id string through the shared DAO session, with insert,
 * update, a lookup of the whole row, and a lookup of just the link text.
 */
package com.evnelia.app.cross.stitch.dbservice;

import com.evnelia.app.cross.stitch.CrossStitchApp;
import com.evnelia.app.cross.stitch.dao.InviteLinkDao;
import com.evnelia.app.cross.stitch.model.InviteLink;

public class InviteLinkService {

    private InviteLinkDao mInviteLinkDao;

    public InviteLinkService() {
        mInviteLinkDao = CrossStitchApp.getInstance().getDaoSession().getInviteLinkDao();
    }

    public void insert(InviteLink inviteLink) {
        mInviteLinkDao.insert(inviteLink);
    }

    public InviteLink load(String uid) {
        // Returns the first row with this uid, or null when none exists.
        return mInviteLinkDao.queryBuilder().where(InviteLinkDao.Properties.Uid.eq(uid)).limit(1)
                .unique();
    }

    public String queryLink(String uid) {
        InviteLink inviteLink = mInviteLinkDao.queryBuilder()
                .where(InviteLinkDao.Properties.Uid.eq(uid)).limit(1).unique();
        // Runs the same query as load and returns null both when no row has this uid and when the
        // row holds no link.
        return inviteLink != null ? inviteLink.getLink() : null;
    }

    public void update(InviteLink inviteLink) {
        mInviteLinkDao.update(inviteLink);
    }
}
