package com.norvelin.reflect_android.model;

import com.norvelin.reflect_android.interfaces.Contracts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mirror registered to the member; its name is the NSD service name it announces.
 */
public class Reflect {
    private String mName;
    private String mNetwork;

    public Reflect(JSONObject json) {
        try {
            mName = json.getString(Contracts.Mirror.NAME);
            mNetwork = json.getString(Contracts.Mirror.NETWORK);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return mName;
    }

    public String getNetwork() {
        return mNetwork;
    }
}
