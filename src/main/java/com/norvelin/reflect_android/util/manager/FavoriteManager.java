/*
 * Keeps the shared list of favourite videos. After each change that alters the list, it builds an
 * "updateFavorites" command and sends it through ReflectManager's instance. setFavorites must be
 * called first, because adding, removing and collecting ids all use the stored list directly.
 */
package com.norvelin.reflect_android.util.manager;

import com.norvelin.reflect_android.model.Video;
import com.norvelin.reflect_android.util.CommandUtil;

import java.util.ArrayList;

public class FavoriteManager {
    private static FavoriteManager INSTANCE;

    private ArrayList<Video> favorites;

    public static FavoriteManager getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new FavoriteManager();
        }
        return INSTANCE;
    }

    public ArrayList<Video> getFavorites() {
        return favorites;
    }

    public void setFavorites(ArrayList<Video> favorites) {
        this.favorites = favorites;
    }

    public void addFavorite(Video video) {
        // contains compares with Video.equals, so an equal video already present is skipped and no
        // command is sent.
        if(!favorites.contains(video)) {
            favorites.add(video);
            CommandUtil.Command command = new CommandUtil.Command("updateFavorites");
            ReflectManager.getInstance().sendCommand(command);
        }
    }

    public void removeFavorite(Video video) {
        // remove takes out only the first equal element, and the command is sent only if a match
        // was found.
        if(favorites.remove(video)) {
            CommandUtil.Command command = new CommandUtil.Command("updateFavorites");
            ReflectManager.getInstance().sendCommand(command);
        }
    }

    public void removeFavorite(int id) {
        // Walks backwards so that removing index i doesn't shift the elements still to be visited.
        // Every video with a matching id is removed, and each removal sends its own command, so
        // two matches send two commands.
        for(int i = favorites.size() - 1; i >= 0; i--) {
            if(favorites.get(i).getId() == id) {
                favorites.remove(i);
                CommandUtil.Command command = new CommandUtil.Command("updateFavorites");
                ReflectManager.getInstance().sendCommand(command);
            }
        }
    }

    /**
     * Returns one id per video in list order, keeping duplicates.
     */
    public ArrayList<Integer> getIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        for(Video video: favorites) {
            ids.add(video.getId());
        }
        return ids;
    }
}
