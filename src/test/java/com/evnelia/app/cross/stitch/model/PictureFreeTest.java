package com.evnelia.app.cross.stitch.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Only pictures of a sold group count as not free when the stitch screen first saves a work. */
public class PictureFreeTest {
    @Test
    public void soldGroupPictureIsNotFreeButImportedDailyAndBaseGroupsAre() {
        Picture picture = new Picture();
        picture.setGroupId(7);
        assertFalse(picture.isFree());

        picture.setImportType(true);
        assertTrue(picture.isFree());
        picture.setImportType(false);
        picture.addFlag(Picture.STATE_DAILY_REWARD);
        assertTrue(picture.isFree());
        picture.clearFlag(Picture.STATE_DAILY_REWARD);
        picture.setGroupId(1);
        assertTrue(picture.isFree());
    }
}
