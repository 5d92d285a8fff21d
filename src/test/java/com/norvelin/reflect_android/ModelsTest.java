/*
 * Checks how the model classes build themselves from JSON: numbers given as text, missing or null
 * keys, nested workout records, and the shared EndOfWorkoutData instance that keeps values across
 * calls. json() turns the single-quoted inputs into valid JSON, and each test asserts on the
 * getters after parsing. Several cases expect parsing to stop at the first missing or unreadable
 * key, which leaves later fields at defaults or at earlier values.
 */
package com.norvelin.reflect_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvelin.reflect_android.model.EndOfWorkoutData;
import com.norvelin.reflect_android.model.Instructor;
import com.norvelin.reflect_android.model.LiveVideo;
import com.norvelin.reflect_android.model.User;
import com.norvelin.reflect_android.model.UserRating;
import com.norvelin.reflect_android.model.Video;
import com.norvelin.reflect_android.model.Workout;

import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class ModelsTest extends AppTest {

    /**
     * Swaps every single quote for a double quote so JSON can be written inline; as a result,
     * values cannot contain an apostrophe.
     */
    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text.replace('\'', '"'));
    }

    @Test
    public void videosReadNumbersGivenAsTextAndStopAtTheFirstMissingKey() throws Exception {
        // id and length arrive as strings and category as a number, yet the getters are expected
        // to return 202, 1195 and "2".
        Video video = new Video(json("{'id':'202','name':'Upper Body Burn','videourl':'u','image':'i','explicit':0,"
                + "'length':'1195','subcategory':0,'createdAt':'2026-12-17T18:30:00.000Z','category':2,'instructor':'Jordan'}"));
        assertEquals(202, video.getId());
        assertEquals(1195, video.getLength());
        assertEquals("2", video.getCategory());
        assertEquals("Jordan", video.getInstructor());
        assertNull(video.getDescription());
        // Differs from video in url, explicit flag, length and category, yet the set keeps one
        // element, so both must be equal and have equal hashes.
        Video same = new Video(202, "Upper Body Burn", null, null, 1, 600, 3, null, null, "Jordan");
        assertEquals(1, new HashSet<>(List.of(video, same)).size());
        // image is missing, so videourl before it is kept, while length and instructor, though
        // present, are left unread at 0 and null.
        Video partial = new Video(json("{'id':5,'name':'n','videourl':'u','explicit':1,'length':600,'instructor':'x'}"));
        assertEquals("u", partial.getVideoUrl());
        assertNull(partial.getImage());
        assertEquals(0, partial.getLength());
        assertNull(partial.getInstructor());

        LiveVideo live = new LiveVideo(json("{'id':8,'date':'2026-12-17T18:00:45.000Z','length':2700,'image':'i'}"));
        // The 45 seconds are dropped from the date, leaving 18:00:00.
        assertEquals("2026-12-17T18:00:00.000Z", live.getDate());
        assertEquals(2700, live.getLength());
        assertNull(live.getLsid());
    }

    /**
     * A workout takes its name from the outer keys and its stats from the nested workout record.
     */
    @Test
    public void workoutsReadTheNestedRecordAndNeedAllFourVideoKeys() throws Exception {
        String stats = "'workout':{'finished':true,'lastOp':100,'lastHr':150,'lastZone':4,'lastBpm':148,'lastPercent':100,"
                + "'_id':'w1','user':'Alex','liveId':0,'createdAt':'c','updatedAt':'u','__v':0,'calories':310,'rank':3,"
                + "'size':40,'duration':1200,'avgHR':141}";
        Workout named = new Workout(json("{'name':'HIIT','image':'i','instructor':'Jordan','length':1200," + stats + "}"));
        assertEquals("HIIT", named.getName());
        assertEquals(1200, named.getLength());
        assertEquals("w1", named.getId());
        assertEquals(141, named.getAvgHr());
        // Without instructor the name stays unset, but calories from the nested record are still
        // read.
        Workout unnamed = new Workout(json("{'name':'HIIT','image':'i','length':1200," + stats + "}"));
        assertNull(unnamed.getName());
        assertEquals(310, unnamed.getCalories());
        // Without rank in the nested record, calories are still read but duration, which follows
        // rank, stays 0.
        Workout cut = new Workout(json("{" + stats.replace("'rank':3,", "") + "}"));
        assertEquals(310, cut.getCalories());
        assertEquals(0, cut.getDuration());

        // EndOfWorkoutData is one shared instance, so the second parse writes over the first.
        EndOfWorkoutData data = EndOfWorkoutData.getInstance();
        data.setDataFromJSON(json("{'rank':'Gold','workoutDuration':125,'hrPoints':1.5,'avgHR':142,'calories':40}"));
        // hrPoints is not a number here: rank and workoutDuration are updated, but hrPoints and
        // avgHR keep 1.5 and 142 from the first call.
        data.setDataFromJSON(json("{'rank':'Silver','workoutDuration':61,'hrPoints':'many','avgHR':120,'calories':9}"));
        assertEquals("Silver", data.getRank());
        // 61 seconds formats as 1:01.
        assertEquals("1:01", data.getDurationString());
        assertEquals("1.50", data.getHrPointsString());
        assertEquals("142", data.getAvgHrString());
        data.appendHrDataString("{'heartRateData':{'1':95,'2':99}}".replace('\'', '"'));
        // An empty heartRateData map adds nothing; each pair is written as second,bpm and the
        // pairs are joined with ::.
        data.appendHrDataString("{'heartRateData':{}}".replace('\'', '"'));
        data.appendHrDataString("{'heartRateData':{'3':101}}".replace('\'', '"'));
        assertEquals("1,95::2,99::3,101", data.getHrDataAsString());
    }

    @Test
    public void usersStopAtTheFirstMissingKeyAndRatingsReadTheUpVote() throws Exception {
        // Every customer key from Email through Country_code is filled with its own name in lower
        // case, and no JwtToken is set.
        JSONObject record = new JSONObject().put("customerId", "3").put("customerParentId", 1)
                .put("customerHeight", 70).put("customerWeight", 160).put("role", "child");
        for (String key : ("Email NickName StripeId ShopifyId ShopifyShopId Activated ActivatedDate Created ResetToken "
                + "UpdatedAt FamilyMemberId HeightMetrics WeightMetrics Birthday Gender ProfileImage FirstName LastName "
                + "FullName Address1 Address2 Phone City Province Zipcode Country Province_code Country_code").split(" ")) {
            record.put("customer" + key, key.toLowerCase());
        }
        User noToken = new User(record);
        assertEquals(3, noToken.getId());
        assertEquals("country_code", noToken.getCountryCode());
        assertEquals("child", noToken.getRole());
        assertNull(noToken.getJwtToken());
        // put returns the same record, so the token stays in it for the cases below.
        assertEquals("jwt", new User(record.put("customerJwtToken", "jwt")).getJwtToken());
        record.remove("customerHeight");
        // Without customerHeight, FamilyMemberId is still read, but HeightMetrics, role and even
        // the token that is in the record come back null.
        User cut = new User(record);
        assertEquals("familymemberid", cut.getFamilyMemberId());
        assertNull(cut.getHeightMetrics());
        assertNull(cut.getRole());
        assertNull(cut.getJwtToken());

        // liked comes from ratingsUp: 1 gives true and 0 gives false.
        assertTrue(new UserRating(json("{'ratingsVideo':101,'ratingsUp':1,'ratingsDown':0}")).getLiked());
        UserRating down = new UserRating(json("{'ratingsVideo':101,'ratingsUp':0,'ratingsDown':1}"));
        assertEquals(101, down.getVideoId());
        assertFalse(down.getLiked());

        // A JSON null and a missing image both give null; only a string value is kept.
        assertNull(new Instructor(json("{'id':10,'name':'Chris','description':'d','image':null}")).getImage());
        assertNull(new Instructor(json("{'id':10,'name':'Chris','description':'d'}")).getImage());
        assertEquals("i", new Instructor(json("{'id':10,'name':'Chris','description':'d','image':'i'}")).getImage());
    }
}
