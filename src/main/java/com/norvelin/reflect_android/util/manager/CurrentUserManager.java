/*
 * Holds the signed-in user, a list of candidate users and a subscription end time in one shared
 * instance. It decides whether the subscription is still running by comparing the end time with
 * the current clock.
 */
package com.norvelin.reflect_android.util.manager;

import android.util.Log;

import com.norvelin.reflect_android.model.User;

import java.util.ArrayList;
import java.util.Date;

public class CurrentUserManager {
    private static CurrentUserManager INSTANCE;
    private static final String TAG = "CurrentUserTag";

    private User currentUser;
    private ArrayList<User> possibleUsers;

    //End of the active subscription
    private Date subEnd;

    public static CurrentUserManager getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new CurrentUserManager();
        }

        return INSTANCE;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * Creates an empty list on first read, so callers can add to the result without setting a list
     * first. The list returned is the stored one, not a copy.
     */
    public ArrayList<User> getPossibleUsers() {
        if(possibleUsers == null) {
            possibleUsers = new ArrayList<>();
        }
        return possibleUsers;
    }

    public void setPossibleUsers(ArrayList<User> possibleUsers) {
        this.possibleUsers = possibleUsers;
    }

    /**
     * Active only when the current time is strictly before subEnd. At the exact end millisecond it
     * returns false, and with no end date set it also returns false.
     */
    public boolean isPlanActive() {
        Date now = new Date();
        Log.d(TAG, "isPlanActive: EndTime: " + subEnd);
        if(subEnd == null) {
            return false;
        }
        return now.getTime() < subEnd.getTime();
    }

    public Date getSubEnd() {
        return subEnd;
    }

    public void setSubEnd(Date subEnd) {
        this.subEnd = subEnd;
    }
}
