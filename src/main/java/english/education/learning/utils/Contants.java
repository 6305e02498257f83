/*
 * Shared configuration constants: server endpoints formed by appending paths to DOMAIN, dictionary
 * keys, storage folder names, activity request/result codes and API credential fields.
 */
package english.education.learning.utils;

public class Contants {
    public static final String PACKAGE = "english.education.learning";
    /**
     * LEVEL is mutable, not final, so any code can change it at runtime for every reader.
     */
    public static int LEVEL = 1;
    public static final String APP_LINK_WEBSITE = "https://learning-site.example";
    public static final String APP_LINK_FANPAGE = "learningpage";
    public static final String APP_FANPAGE_ID = "YOUR_FANPAGE_ID";
    public static final String EMAIL_DEVELOPER = "developer@mail.example";
    public static final String DOMAIN_ = "http://api-server.example";
    /**
     * DOMAIN ends in a slash so the API paths below concatenate without one. DOMAIN_ is the same
     * host without the trailing slash.
     */
    public static final String DOMAIN = "http://api-server.example/";
    public static final String APP_FOLDER = "american_level_1";
    /**
     * Record folder name used by Base's time-named recording helpers, separate from APP_FOLDER.
     */
    public static final String APP_FOLDER_RECORD = "american_level_1.record";
    /**
     * These endpoint strings are non-final and are computed once, when the class loads, from
     * DOMAIN.
     */
    public static String API_CHECK_VERSION = DOMAIN+"api/dictionaries/english/english/version";
    public static String API_WORD_DETAIL = DOMAIN+"api/dictionaries/english/english/content";
    public static String API_WORD_DETAIL_PICTURE_OXFORD = DOMAIN+"api/dictionaries/english3000/word/picture/content";
    public static String API_POST_NEW = DOMAIN+"api/learning/english/level/post";
    public static String API_MORE_APP = DOMAIN+"api/moreapp/list";
    public static String API_VIDEO_LIST = DOMAIN+"api/learningenglish/video/list";
    public static String API_VIDEO_HITS = DOMAIN+"api/learningenglish/video/hits";
    public static String API_VIDEO_LIKE = DOMAIN+"api/learningenglish/video/like";
    public static String KEY_CIPHER ="YOUR_CIPHER_KEY";
    public static final String DICT_ENGLISH_12 = "english-english";
    public static final String DICT_ENGLISH_21 = "vietnam-english";

    /**
     * The confirm and delete-confirm flows each use their own request/result code pair.
     */
    public static final int REQUEST_CODE_CONFIRM = 456;
    public static final int RESULT_CODE_CONFIRM = 1456;
    public static final int REQUEST_CODE_CONFIRM_DELETE = 4560;
    public static final int RESULT_CODE_CONFIRM_DELETE = 14560;

    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    public static final String GRANT_TYPE = "password";
    public static final String USERNAME = "api";
    public static final String PASSWORD = "YOUR_PASSWORD";
    public static final int TOKEN_EXPIRES = 3600;



}
