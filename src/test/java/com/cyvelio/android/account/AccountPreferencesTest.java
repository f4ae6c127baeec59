/*
 * Checks the account, manual-location and notification preference singletons: values written are
 * read back, defaults apply when nothing is stored, and removal restores them. Each test expects
 * no stored account or preference values at its start.
 */
package com.cyvelio.android.account;

import com.cyvelio.android.AppTestCase;
import com.cyvelio.android.entity.Photo;
import com.cyvelio.android.entity.User;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountPreferencesTest extends AppTestCase {

    @Test
    public void accountStoredReadAndRemoved() {
        UserAccountManager accounts = UserAccountManager.getInstance();
        assertNull(accounts.getAccount());
        User user = new User();
        user.setId(7);
        user.setFirstName("Gabe");
        user.setBirthDate("1984-12-01");
        user.setShowOnMap(false);
        user.setPhotos(Arrays.asList(new Photo(701, "http://m/g1.png", true), new Photo(702, "http://m/g2.png", false)));
        accounts.setAuthToken("tok");
        // The auth token is stored separately from the account, so removing the account later
        // leaves the token in place.
        accounts.setUserAccount(user);

        User read = accounts.getAccount();
        assertEquals(7, read.getId());
        assertEquals("Gabe", read.getFirstName());
        assertEquals(user.getBirthDate(), read.getBirthDate());
        assertFalse(read.isShowOnMap());
        List<Photo> photos = read.getPhotos();
        assertEquals(2, photos.size());
        assertEquals("http://m/g1.png", photos.get(0).getUrl());
        assertTrue(photos.get(0).getPrimary() && !photos.get(1).getPrimary());
        // For photos given in the order 702, 703, 701 (only 701 primary), getOrderPhotos returns
        // 701, 702, 703.
        read.setPhotos(Arrays.asList(photos.get(1), new Photo(703, "http://m/g3.png", false), photos.get(0)));
        List<Photo> ordered = read.getOrderPhotos();
        assertEquals(3, ordered.size());
        assertTrue(ordered.get(0).getId() == 701 && ordered.get(1).getId() == 702 && ordered.get(2).getId() == 703);

        accounts.removeUserAccount();
        assertNull(accounts.getAccount());
        assertEquals("tok", accounts.getAuthToken());

        // An account stored with null photos reads back with an empty list rather than null.
        user.setPhotos(null);
        accounts.setUserAccount(user);
        assertTrue("no photos read as an empty list", accounts.getAccount().getPhotos().isEmpty());
    }

    @Test
    public void manualLocationDefaultsAndRoundTrip() {
        ManualLocationPreference location = ManualLocationPreference.getInstance();
        assertFalse(location.isManualLocation());
        // With nothing stored, manual location is off and the coordinates fall back to fixed
        // defaults.
        assertEquals(34.051795, location.getLatitude(), 0);
        assertEquals(-118.244197, location.getLongitude(), 0);

        location.setKeyManualLocation(true);
        location.setKeyLatitude(37.774929);
        location.setKeyLongitude(-122.419416);
        // Written between the location writes and their removal to show that removeManualLocation
        // clears only its own keys.
        RegistrationTokenPreference.getInstance().setRegistrationToken("reg-9");
        assertTrue(location.isManualLocation());
        assertEquals(37.774929, location.getLatitude(), 0);
        assertEquals(-122.419416, location.getLongitude(), 0);

        location.removeManualLocation();
        assertFalse(location.isManualLocation());
        // After removal the latitude reads the default again, not the last value set.
        assertEquals(34.051795, location.getLatitude(), 0);
        assertEquals("same file, other keys", "reg-9", RegistrationTokenPreference.getInstance().getRegistrationToken());
    }

    @Test
    public void notificationSettingsDefaultsAndRemoval() {
        NotificationSettings settings = NotificationSettings.getInstance();
        // Defaults are like and message on, new user off; removeNotifications brings all three
        // back to these values.
        assertTrue(settings.getGotLike() && settings.getGotMessage() && !settings.getIsNewUser());
        settings.setGotLike(false);
        settings.setGotMessage(false);
        settings.setNewUser(true);
        assertTrue(!settings.getGotLike() && !settings.getGotMessage() && settings.getIsNewUser());
        settings.removeNotifications();
        assertTrue(settings.getGotLike() && settings.getGotMessage() && !settings.getIsNewUser());
    }
}
