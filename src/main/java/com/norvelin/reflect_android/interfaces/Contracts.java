/*
 * Constants shared across the app, grouped in nested interfaces. They cover server endpoints built
 * on one base URL, web links, error names, intent extras and request codes, notification and
 * network-service ids, key names for users, videos, instructors, workouts, mirrors and ratings,
 * fragment tags, and filter keys. Interface fields are implicitly public static final. Those with
 * constant initializers are copied into the classes that use them, so changing a value needs those
 * classes recompiled.
 */
package com.norvelin.reflect_android.interfaces;

public interface Contracts {

  /**
   * A compile-time constant, so code that reads it sees the value fixed at build time.
   */
  boolean DEVICE_VIDEO_PLAY_ENABLED = false;

  interface Api {
    /**
     * The base ends in "/", so each endpoint appends a path with no leading slash; for example,
     * CATEGORIES becomes API_BASE + "categories". Entries that end in "/" are prefixes that form a
     * full path only once something is appended.
     */
    String API_BASE = "https://api.gateway.example/v1/";
    String CATEGORIES = API_BASE + "categories";
    String VIDEOS = API_BASE + "videos";
    String CELEBRITY = API_BASE + "celebrities";
    String PLAN = API_BASE + "plans/";
    String FAVORITE = API_BASE + "favorites/";
    String INSTRUCTORS = API_BASE + "instructors/";
    String RATE = API_BASE+"ratings";
    String USER_RATINGS = API_BASE+"ratings/user/";

    String PROGRESS = API_BASE + "progress";
    /**
     * PROGRESS and PROGRESS_DETAIL differ only by the trailing slash, as do EARLIEST_LIVE and
     * LIVE_CLASS.
     */
    String PROGRESS_DETAIL = API_BASE + "progress/";

    String LOGIN = API_BASE + "login";

    String GET_VIDEO = API_BASE + "ondemand/";
    String FILTER = API_BASE + "filters/";
    String LIVE_CLASS = API_BASE + "live/";
    String FILTER_VIDEOS = API_BASE + "filters/videos";
    String EARLIEST_LIVE = API_BASE + "live";
    String MIRRORS = API_BASE + "mirrors/";
    String LIVE_SCHEDULE = API_BASE + "schedule";
    String CELEBRITY_SUBCATEGORY = API_BASE + "subcategories/";
    String CELEBRITY_ACCESS = API_BASE + "access/celebrity";
    String FAMILY = API_BASE + "family/";

    // One on One
    String ONE_ON_ONE_INSTRUCTORS = "https://one.vendor.example/api-calendar/getInstructorsThatHaveCalendars";
    /**
     * The one-on-one endpoints are absolute URLs on another host, not built from API_BASE.
     */
    String ONE_ON_ONE_CALENDAR = "https://one.vendor.example/api-calendar/getCalendarByInstructorId";

  }

  interface Url {
    String SHOP = "https://vendor.example/";
    String FAQ = "https://help.vendor.example/hc/en-us";
    String FORGOT_PASSWORD = "https://member.vendor.example/forgot";
  }

  interface Error {
    /**
     * Exact error-name strings; any comparison against them must match character for character.
     */
    String USER_NOT_FOUND = "UserNotFoundError";
    String PASSWORD = "PasswordError";
    String CREDENTIAL = "CredentialError";
  }

  /**
   * In classes that implement Contracts, the simple names Intent, Uri, File, Fragment, Service and
   * Notification refer to these member interfaces, not to the platform or java.io types. Those
   * types then need their fully qualified names.
   */
  interface Intent {
    String EXTRA_VIDEO = "EXTRA_VIDEO";
    String EXTRA_VIDEO_URL = "EXTRA_VIDEO_URL";
    String EXTRA_TITLE = "EXTRA_TITLE";
    String EXTRA_STRING = "EXTRA_STRING";
    String EXTRA_LIVE = "EXTRA_LIVE";
    String EXTRA_DEVICE_PLAY_LIVE = "EXTRA_DEVICE_PLAY_LIVE";
    String ACTION_SIGNOUT = "ACTION_SIGNOUT";
    String ACTION_SWITCH_USERS = "ACTION_SWITCH_USERS";
    // Request codes
    int REQUEST_QR_CODE = 4097; //0x1001
    /**
     * The two request codes must differ so returned results can be told apart. Both fit in 16
     * bits, which FragmentActivity requires of request codes.
     */
    int REQUEST_LOGIN = 257;
  }

  interface Notification {
    String WIFI_CHANNEL_ID = "WifiChannelId";
    /**
     * Posting with the same id replaces an existing notification instead of adding a second one.
     */
    int WIFI_NOTIFICATION_ID = 17;
  }

  interface Service {
    /**
     * Written in the DNS-SD service-type form used for network service discovery: service name,
     * then protocol, ending in a dot.
     */
    String TYPE = "_Reflect._tcp.";
  }

  interface User {
    // User
    String ID = "customerId";
    String ROLE = "role";
    String SHOPIFY_ID = "customerShopifyId";
    String STRIPE_ID = "customerStripeId";

    String FAMILY_MEMBER_ID = "customerFamilyMemberId";
    String JWT_TOKEN = "customerJwtToken";
    String RESET_TOKEN = "customerResetToken";

    String CREATED = "customerCreated";
    String UPDATED_AT = "customerUpdatedAt";
    String ACTIVATED = "customerActivated";
    String ACTIVATED_DATE = "customerActivatedDate";

    String FULL_NAME = "customerFullName";
    String NICKNAME = "customerNickName";
    String FIRST_NAME = "customerFirstName";
    String LAST_NAME = "customerLastName";
    String GENDER = "customerGender";
    String BIRTHDAY = "customerBirthday";
    String PROFILE_IMAGE = "customerProfileImage";

    String COUNTRY = "customerCountry";
    String COUNTRY_CODE = "customerCountry_code";
    String PROVINCE = "customerProvince";
    String PROVINCE_CODE = "customerProvince_code";
    String CITY = "customerCity";
    String EMAIL = "customerEmail";
    String PHONE = "customerPhone";
    String ADDRESS_1 = "customerAddress1";
    String ADDRESS_2 = "customerAddress2";
    String ZIPCODE = "customerZipcode";

    String HEIGHT = "customerHeight";
    String WEIGHT = "customerWeight";
    String HEIGHT_METRICS = "customerHeightMetrics";
    String WEIGHT_METRICS = "customerWeightMetrics";
    String PARENT_ID = "customerParentId";
    String SUB_END = "subscriptionPeriodEnd";
    String SHOPIFY_SHOP_ID = "customerShopifyShopId";
  }

  interface Category {
    String ID = "id";
    String IMAGE = "image";
    String NAME = "name";
    /**
     * Category ids are ints, unlike the string keys above; FAVORITES is negative and the other two
     * are positive.
     */
    int FAVORITES = -1;
    int NUTRITION = 12;
    int CELEBRITY = 17;
  }

  interface LiveVideo {

    String ID = "id";
    String IMAGE = "image";
    String EXPLICIT = "explicit";
    String LENGTH = "length";
    String INSTRUCTOR = "instructor";
    String ENCORE = "encore";
    String DESCRIPTION = "description";
    String NAME = "name";
    String CATEGORY = "category";
    String DATE = "date";
    String LSID = "lsid";
    String VIDEO = "video";
    String UPDATED_AT = "updatedAt";
    String CREATED_AT = "createdAt";
  }

  interface Video {
    String ID = "id";
    String IMAGE = "image";
    String CATEGORY = "category";
    String DESCRIPTION = "description";
    String EXPLICIT = "explicit";
    String INSTRUCTOR = "instructor";
    String LENGTH = "length";
    String NAME = "name";
    /**
     * The key is all lower-case, "videourl", unlike the camel-case keys elsewhere.
     */
    String VIDEO_URL = "videourl";
    String SUBCATEGORY = "subcategory";
    String CREATED_AT = "createdAt";
  }

  interface Instructor {

    /**
     * Upper-case "INSTRUCTOR", unlike the lower-case key names beside it and Workout.INSTRUCTOR.
     */
    String INSTRUCTOR = "INSTRUCTOR";
    String ID = "id";
    String CELEBRITY = "celebrity";
    String NAME = "name";
    String IMAGE = "image";
    String DESCRIPTION = "description";
    String UPDATED_AT = "updatedAt";
    String CREATED_AT = "createdAt";
    String LOCKED = "locked";
    String WORKOUTS = "workouts";
  }

  interface Workout {
    String WORKOUT = "workout";
    String DURATION = "duration";
    String FINISHED = "finished";
    String CREATEDAT = "createdAt";
    String UPDATEDAT = "updatedAt";
    /**
     * The workout keys include "_id" and "__v", unlike the plain "id" used by the other groups.
     */
    String ID = "_id";
    String V = "__v";
    String USER = "user";
    String NAME = "name";
    String INSTRUCTOR = "instructor";
    String IMAGE = "image";
    String SIZE = "size";
    String LASTZONE = "lastZone";
    String LASTPERCENT = "lastPercent";
    String LASTOP = "lastOp";
    String RANK = "rank";
    String LASTHR = "lastHr";
    String LASTBPM = "lastBpm";
    String LENGTH = "length";
    String AVERAGE_HR = "avgHR";
    String CALORIES = "calories";
    String LIVEID = "liveId";
  }

  interface Mirror {
    String SETUP_DATE = "setup_date";
    String ID = "id";
    String USER_ID = "user";
    String SERIAL = "serial";
    String NAME = "name";
    String SOFTWARE = "software";
    String NETWORK = "network";
  }

  interface UserRating {
    String UP = "ratingsUp";
    String DOWN = "ratingsDown";
    String VIDEO = "ratingsVideo";
  }

  interface EndOfWorkoutData {
    String CALORIES = "calories";
    String HEART_RATE_DATA = "heartRateData";
    String HR_POINTS = "hrPoints";
    String RANK = "rank";
    String DURATION = "workoutDuration";
    String AVG_HR = "avgHR";
  }

  interface Uri {
    /**
     * Prefix for android.resource URIs; a resource id appended to it addresses a resource packaged
     * in the app. The package part must match the installed application id.
     */
    String RAW = "android.resource://com.norvelin.reflect_android/";
  }

  interface Preferences {
    /**
     * Group name, followed by the two key names stored under it.
     */
    String PREFERENCES = "reflectPreferences";
    String LAST_USER = "lastUser";
    String USERS_SET = "possibleUsersSet";
  }

  interface File {
    String COUNT_ME_IN = "countMeIn.txt";
  }

  /**
   * Tag strings; CELEBRITY is lower-case, unlike the others.
   */
  interface Fragment{
    String VIDEO_LIST = "VideoList";
    String VIDEO_DETAILS = "VideoDetails";
    String MORE = "More";
    String MORE_EXTENSION = "MoreExtension";
    String PROGRESS = "Progress";
    String PROGRESS_DETAIL = "ProgressDetail";
    String PROGRESS_VIEW_ALL = "ProgressViewAll";

    String CATEGORIES = "Categories";
    String LIVE = "Live";
    String CELEBRITY = "celebrity";

  }

  interface Filter {
    /**
     * Key names for a filter and its header, plus the key for a list of filters.
     */
    String FILTER_ID = "filterId";
    String FILTER_NAME = "filterName";
    String HEADER_ID = "headerId";
    String HEADER_NAME = "headerName";
    String FILTERS = "filters";
  }
}
