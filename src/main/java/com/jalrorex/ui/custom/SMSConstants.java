/*
 * Holds the emoji code-point tables and message presets behind the SMS screens, and turns code
 * points into strings. Private arrays group code points by theme. When the class loads, four
 * public lists are built by appending chosen groups, and getSMSList pairs small arrays with titles
 * for the grid. Every string comes from emoji, which converts one code point through
 * Character.toChars. The getEmoji, get5Emoji and getSuffleEmoji helpers concatenate those strings;
 * the shuffling ones draw random entries without replacement, and the list-taking picker removes
 * what it draws from the list it is handed.
 */
package com.jalrorex.ui.custom;

import java.util.ArrayList;
import java.util.Random;

public class SMSConstants
{
    /**
     * Themed groups of Unicode code points that the list builders below draw from; a group such as
     * normal_Smile goes into more than one list.
     */
    static private Integer[] brokenHeart = new Integer[]{0x1f494};
    static private Integer[] candies = new Integer[]{0x1f36C, 0x1f36D, 0x1f361, 0x1f362};
    static private Integer[] celebration = new Integer[]
            {0x1f4A3,0x1f4A5,0x1f38A,0x1f382,0x1f386,0x1f387,0x1f457,0x2728,0x2733,0x2734,0x2744,0x2747};
    static private Integer[] flowers = new Integer[]{0x1f4A0,0x1f33A,0x1f33B,0x1f33C,0x1f338,0x1f340,0x1f341};
    static private Integer[] clapping = new Integer[]{0x1f44f};
    static private Integer[] gift = new Integer[]{0x1f380,0x1f381,0x1f388,0x1f389,0x1f490};
    static private Integer[] goggleSmile = new Integer[]{0x1f60E};
    static private Integer[] normal_Smile = new Integer[]{0x1f60A, 0x1f438, 0x1F603,0x1f604, 0x1f606, 0x263a};
    static private Integer[] naughty_Smile = new Integer[]{0x1f60B, 0x1F61C,0x1F61D,0x1f604,0x1F606,0x1f607, 0x1f609};
    static private Integer[] goodMorningStuff = new Integer[]{0x1F33E,0x1f33F,0x1F38B,0x1f308,0x1f375,
            0x1f413,0x1f414,0x1f424,0x1f425,0x1f426,
            0x1f555, 0x23F0, 0x26C4, 0x26C5, 0x2615};
    static private Integer[] goodMorningEmoji = new Integer[]{0x1F64C,0x1F64f,0x1F646};
    static private Integer[] gudNightStuff = new Integer[]{0x1f55b, 0x1f306,0x1F309};
    static private Integer[] gudNightSmile = new Integer[]{0x1F31B,0x1F31C,0x1f61a,0x1f633,0x1f634};
    static private Integer[] holidays = new Integer[]{0x1F3A1,0x1F3A2,0x1F3B1,0x1F3B3,0x1F3C2,
            0x1F3C3,0x1F3C4,0x1F3CA,0x1F452,0x1F453,
            0x26BD,0x26F5,0x2708};
    static private Integer[] musicParty = new Integer[]{0x1F3B5,0x1F3B6,0x1F3B7,0x1F3B8,0x1F3B9,
            0x1F3BA,0x1F3BB,0x1F3BC};
    static private Integer[] hearts = new Integer[]{0x1F49a, 0x1F49c, 0x1F49d, 0x1F49e, 0x1F49f,
            0x1F492, 0x1F493, 0x1F495, 0x1F496, 0x1F497, 0x2665,0x2764};
    static private Integer[] hiSmile = new Integer[]{0x1F44B, 0x1F64B};
    static private Integer[] loveHearts = new Integer[]{0x1F48f,0x1F491,0x1F498};
    static private Integer[] moon = new Integer[]{0x1F319};
    static private Integer[] moonAndStar = new Integer[]{0x1F303};
    static private Integer[] moon_moonAndStar = new Integer[]{0x1F319,0x1F303};
    static private Integer[] rose = new Integer[]{0x1F337,0x1F339};
    static private Integer[] dinnerParty = new Integer[]{0x1F35A,
            0x1f35b,
            0x1f35c,
            0x1f35d,
            0x1f35f,
            0x1f37a,
            0x1f37b,
            0x1f354,
            0x1f355,
            0x1f357,
            0x1f366,
            0x1f367,
            0x1f368,
            0x1f370,
            0x1f372,
            0x1f374,
            0x1f377,
            0x1f378,
            0x1f379};

    static private Integer[] thumbsup = new Integer[]{0x1F44D};
    static private Integer[] teethSmile = new Integer[]{0x1f600,0x1f601,0x1f602};
    static private Integer[] nightStar = new Integer[]{0x1f30C,0x1F31F,0x1F320};
    static private Integer[] sun = new Integer[]{0x1F31E,0x2600};
    static private Integer[] risingSun = new Integer[]{0x1F304,0x1F305,0x1F307};

    /**
     * EMOJI_DEL_LAST is EMOJI_DEL followed by one space.
     */
    public static final String EMOJI_DEL = "em@hkb";
    public static final String EMOJI_DEL_LAST = "em@hkb ";

    /**
     * Ids run from 1001 to 1013 in steps of one. WHATS_UP has an id here but no entry in SMS_TITLE
     * or SMS_TYPE, which share the other twelve key names.
     */
    public interface SMS_ID{
        int FRIEND = 1001;
        int I_LOVE_YOU = 1002;
        int I_MISS_YOU = 1003;
        int GOOD_MORNING = 1004;
        int GOOD_NIGHT = 1005;
        int HAPPY_BIRTHDAY = 1006;
        int HAPPY_ANIVERSARY = 1007;
        int GOOD_LUCK = 1008;
        int ALL_THE_BEST = 1009;
        int CONGRATS = 1010;
        int HOW_ARE_YOU = 1011;
        int WHATS_UP = 1012;
        int HAVE_A_NICE_DAY = 1013;
    }
    /**
     * Display titles keyed by the same names as SMS_ID; I_LOVE_YOU maps to "With Love", not to the
     * key's own wording.
     */
    public interface SMS_TITLE{
        public static final String GOOD_MORNING = "Good Morning";
        public static final String GOOD_NIGHT = "Good Night";
        public static final String HAVE_A_NICE_DAY = "Have A Nice Day";
        public static final String GOOD_LUCK = "Good Luck";
        public static final String I_MISS_YOU = "I Miss You";
        public static final String HAPPY_BIRTHDAY = "Happy Birthday";
        public static final String HAPPY_ANIVERSARY = "Happy Aniversary";
        public static final String ALL_THE_BEST = "All The Best";
        public static final String I_LOVE_YOU = "With Love";
        public static final String FRIEND = "Friend";
        public static final String HOW_ARE_YOU = "How Are You";
        public static final String CONGRATS = "Congrats";
    }
    /**
     * Lowercase string keys for the same twelve categories; a value does not always spell out its
     * constant name, e.g. HOW_ARE_YOU is how_r_u.
     */
    public interface SMS_TYPE{
        public static final String FRIEND = "friend";
        public static final String I_LOVE_YOU = "i_love_u";
        public static final String I_MISS_YOU = "i_miss_u";
        public static final String GOOD_MORNING = "good_morning";
        public static final String GOOD_NIGHT = "good_night";
        public static final String HAPPY_BIRTHDAY = "happy_birthday";
        public static final String HAVE_A_NICE_DAY = "have_a_nice_day";
        public static final String HOW_ARE_YOU = "how_r_u";
        public static final String HAPPY_ANIVERSARY = "happy_aniversary";
        public static final String GOOD_LUCK = "good_luck";
        public static final String ALL_THE_BEST = "all_the_best";
        public static final String CONGRATS = "congrats";
    }
    /**
     * Builds a new list on each call, but the arrays inside are shared between items: the three
     * brokenHeart items hold one array instance. Entry order is display order, since
     * SMSGridAdapter looks items up by position, and there are 44 items in all.
     */
    public static ArrayList<SMSItem> getSMSList(){
        ArrayList<SMSItem> smsList = new ArrayList<SMSItem>();

        Integer[] partyTime = new Integer[]{0x1F64C};
        // These locals shadow the static fields of the same name, so brokenHeart here is a
        // two-entry array; likewise the Integer gift declared further down hides the static gift
        // array inside this method.
        Integer[] brokenHeart = new Integer[]{0x1F494, 0x1F494};

        Integer[] goggleFace = new Integer[]{0x1F60E};
        Integer[] normalSmile = new Integer[]{0x1f60a};
        Integer[] catSmile = new Integer[]{0x1F438};
        Integer[] grinningSmile = new Integer[]{0x1F603};
        Integer[] bigSmile = new Integer[]{0x1F604};
        Integer[] smileOnce = new Integer[]{0x263a};

        Integer[] morningFace = new Integer[]{0x1F305};
        Integer[] morningFaceWithBg = new Integer[]{0x1F31E};

        Integer[] nightFace = new Integer[]{0x1F309,0x1F31B};
        Integer[] nightFaceYes = new Integer[]{0x1F31C, 0x1F61A};
        // f1 is shared by sleepEmoticon and confuseEmoticon, so both arrays start with the same
        // code point.
        Integer f1 = 0x1f633;
        Integer f2 = 0x1F634;
        Integer[] sleepEmoticon = new Integer[]{f1,f2};
        Integer[] confuseEmoticon = new Integer[]{f1};
        Integer[] goodJob = new Integer[]{0x1F48F};
        Integer heart = 0x1F49D;
        Integer beatingHeart = 0x1F493;
        Integer[] heartRed = new Integer[]{heart};
        Integer[] heartBlue = new Integer[]{0x1F49F};
        Integer[] beatingHearts = new Integer[]{beatingHeart, 0x1F495};
        Integer[] loveEmoticon = new Integer[]{0x1F491};
        Integer[] loveEmoticon2 = new Integer[]{0x1F498};

        Integer[] nimasthe = new Integer[]{0x1F64f};
        Integer[] cool = new Integer[]{0x1F646};

        Integer f = 0x1f337;
        Integer[] flower = new Integer[]{f};
        Integer[] flower1 = new Integer[]{0x1f339};

        smsList.add(new SMSItem(nimasthe,"Ram Ram Ji"));
        smsList.add(new SMSItem(flower,"Good Morning!"));
        smsList.add(new SMSItem(flower1,"Good Morning!"));
        smsList.add(new SMSItem(cool,"I am ready"));
        smsList.add(new SMSItem(partyTime,"Let's go to party.."));
        smsList.add(new SMSItem(brokenHeart,"You broke my heart.."));
        smsList.add(new SMSItem(brokenHeart,"dil toot gaya.."));
        smsList.add(new SMSItem(brokenHeart,"dil tod ke na ja"));
        smsList.add(new SMSItem(flower,"Phool Gulaab Ka.."));
        smsList.add(new SMSItem(flower1,"Phool Gulaab Ka.."));

        smsList.add(new SMSItem(goggleFace,"What's up?"));
        smsList.add(new SMSItem(goggleFace,"Ohh Really?"));
        smsList.add(new SMSItem(goggleFace,"Aaj Party hai Kya?"));

        smsList.add(new SMSItem(normalSmile,"Hiii..."));
        smsList.add(new SMSItem(catSmile,"How r u doing?"));
        smsList.add(new SMSItem(grinningSmile,"Hey there?"));
        smsList.add(new SMSItem(bigSmile,"Helloo.."));
        smsList.add(new SMSItem(smileOnce,"I am good"));

        smsList.add(new SMSItem(morningFace,"Good Morning!"));
        smsList.add(new SMSItem(morningFaceWithBg,"Good Morning!"));
        smsList.add(new SMSItem(nightFace,"Good Night!"));
        smsList.add(new SMSItem(nightFaceYes,"Good Night!"));
        smsList.add(new SMSItem(sleepEmoticon,"Good Night!"));
        smsList.add(new SMSItem(sleepEmoticon,"So rha hoon mein.."));
        smsList.add(new SMSItem(confuseEmoticon,"Sorryyy.."));
        smsList.add(new SMSItem(confuseEmoticon,"I am Sad.."));
        smsList.add(new SMSItem(goodJob,"I Love You"));

        smsList.add(new SMSItem(loveEmoticon,"I Love You"));
        smsList.add(new SMSItem(loveEmoticon,"You are my love"));
        smsList.add(new SMSItem(loveEmoticon2,"I Love You"));
        smsList.add(new SMSItem(heartRed,"Its my heart.."));
        smsList.add(new SMSItem(heartBlue,"Hi SweetHeart"));
        smsList.add(new SMSItem(beatingHearts,"My heart is beating.."));

        // Single code points combined into the pairs below; the order inside each array is the
        // order in which getEmoji concatenates them.
        Integer confetti = 0x1F38A;
        Integer partyPopper = 0x1F389;
        Integer cake = 0x1F382;
        Integer gift = 0x1F381;
        Integer bouquet = 0x1F490;
        Integer[] partyCake = new Integer[]{confetti,cake};
        Integer[] onlyCake = new Integer[]{cake};
        Integer[] giftCake = new Integer[]{cake,gift};
        Integer[] popperCake = new Integer[]{cake,partyPopper};
        Integer[] bouquetCake = new Integer[]{cake,bouquet};
        Integer[] giftBouquet = new Integer[]{gift,bouquet};
        Integer[] gift_party = new Integer[]{gift,partyPopper};

        smsList.add(new SMSItem(partyCake,"Happy Birthday.."));
        smsList.add(new SMSItem(partyCake,"Happy Anniversary.."));

        smsList.add(new SMSItem(onlyCake,"Happy Birthday.."));
        smsList.add(new SMSItem(onlyCake,"Happy Anniversary.."));

        smsList.add(new SMSItem(giftCake,"Happy Anniversary.."));
        smsList.add(new SMSItem(popperCake,"Happy Birthday.."));
        smsList.add(new SMSItem(bouquetCake,"Happy Birthday.."));

        smsList.add(new SMSItem(gift_party,"Happy Birthday.."));
        smsList.add(new SMSItem(giftBouquet,"Happy Birthday.."));

        smsList.add(new SMSItem(flower,"This is for you.."));

        smsList.add(new SMSItem(flower1,"Rose for you.."));
        return smsList;
    }

    public static Integer[] getMList(){
        return new Integer[]{};
    }
    /**
     * Static initializers run in textual order, so these four lists are built after the arrays
     * above are set. Moving them above those arrays would hand null to addArrayToList and fail
     * class loading. The lists are public and mutable, and the list-taking getSuffleEmoji removes
     * entries from whichever one it is given.
     */
    public static ArrayList<Integer> emojiListGudMorning = getGudMorningEmoji();
    public static ArrayList<Integer> emojiListGudNight = getGudNightEmoji();
    public static ArrayList<Integer> emojiListHappyBirthDay = getHappyBirthdayEmoji();
    public static ArrayList<Integer> emojiListIloveYou = getILUEmoji();
    /**
     * Appends groups in call order and keeps duplicates, so the list starts with celebration and
     * ends with normal_Smile.
     */
    private static ArrayList<Integer> getHappyBirthdayEmoji(){
        ArrayList<Integer> goodMorningEmoji = new ArrayList<Integer>();
        addArrayToList(celebration,goodMorningEmoji);
        addArrayToList(gift,goodMorningEmoji);
        addArrayToList(clapping,goodMorningEmoji);
        addArrayToList(normal_Smile,goodMorningEmoji);
        return goodMorningEmoji;
    }
    private static ArrayList<Integer> getILUEmoji(){
        ArrayList<Integer> goodMorningEmoji = new ArrayList<Integer>();
        addArrayToList(rose,goodMorningEmoji);
        addArrayToList(hearts,goodMorningEmoji);
        addArrayToList(normal_Smile,goodMorningEmoji);
        addArrayToList(loveHearts,goodMorningEmoji);
        return goodMorningEmoji;
    }
    /**
     * hiSmile also goes into the morning list; each list holds its own copies of the values.
     */
    private static ArrayList<Integer> getGudNightEmoji(){
        ArrayList<Integer> goodMorningEmoji = new ArrayList<Integer>();
        addArrayToList(hiSmile,goodMorningEmoji);
        addArrayToList(gudNightSmile,goodMorningEmoji);
        addArrayToList(gudNightStuff,goodMorningEmoji);
        addArrayToList(moon,goodMorningEmoji);
        addArrayToList(moonAndStar,goodMorningEmoji);
        addArrayToList(nightStar,goodMorningEmoji);
        return goodMorningEmoji;
    }
    private static ArrayList<Integer> getGudMorningEmoji(){
        ArrayList<Integer> emojiList = new ArrayList<Integer>();
        addArrayToList(flowers,emojiList);
        addArrayToList(goggleSmile,emojiList);
        addArrayToList(normal_Smile,emojiList);
        addArrayToList(goodMorningStuff,emojiList);
        addArrayToList(goodMorningEmoji,emojiList);
        addArrayToList(hiSmile,emojiList);
        addArrayToList(rose,emojiList);
        addArrayToList(sun,emojiList);
        addArrayToList(risingSun,emojiList);
        return emojiList;
    }

    /**
     * Auto-unboxes symbol, so a null entry throws NullPointerException.
     */
    public static String emoji(Integer symbol){
        return getUnicodeChar(symbol);
    }
    /**
     * Needs at least five entries: it always reads indexes 0 to 4, a shorter array throws
     * ArrayIndexOutOfBoundsException, and entries past index 4 are ignored. Four values below
     * 0x10000 and one above give a six-char string.
     */
    public static String get5Emoji(Integer[] emojiList){
        String emoji = "";
        for(int i=0; i<5; i++){
            emoji += emoji(emojiList[i]);
        }
        return emoji;
    }
    /**
     * Copies values one by one in array order; a null array throws NullPointerException and an
     * empty one adds nothing.
     */
    private static void addArrayToList(Integer[] emoji, ArrayList<Integer> eList){
        for(int i=0; i<emoji.length; i++){
            eList.add(emoji[i]);
        }
    }
    /**
     * Same picking as the public overload below, but on a private copy, so the caller's array
     * keeps all its entries.
     */
    private static String getSuffleEmoji(int first, int last, Integer[] emojiList){
        ArrayList<Integer> eList = new ArrayList<Integer>();
        for(int i=0; i<emojiList.length; i++){
            eList.add(emojiList[i]);
        }
        Random rand = new Random();
        // The count is uniform in [first, last]: first 2 and last 4 give nextInt(3), which is
        // 0..2, so 2 to 4 picks. If last is below first the bound is zero or less and nextInt
        // throws IllegalArgumentException.
        int random = first + rand.nextInt((last - first) + 1);
        int length = eList.size();
        String emoji = "";
        // The loop ends when the list is used up or random picks are made. length always equals
        // the current size, so nextInt gets a positive bound.
        for(int i=0; length > 0 && i < random; i++,length--) {
            int suffled = rand.nextInt(length);
            emoji += emoji(eList.remove(suffled));
        }
        // Padded with one space on each side, so zero picks yields two spaces, never an empty
        // string.
        return " " + emoji + " ";
    }
    // Picks between first and last random entries, removing them from the given list
    public static String getSuffleEmoji(int first, int last, ArrayList<Integer> emojiList){
        Random rand = new Random();
        // Count range and padding work as in the private overload above. Asking for 5 from a list
        // of 3 empties the list after three picks, and later calls on it return only the two
        // spaces.
        int random = first + rand.nextInt((last - first) + 1);
        int length = emojiList.size();
        String emoji = "";
        for(int i=0; length > 0 && i < random; i++,length--) {
            int suffled = rand.nextInt(length);
            emoji += emoji(emojiList.remove(suffled));
        }
        return " " + emoji + " ";
    }
    /**
     * Draws between 0 and emojiSize entries inclusive, removing each from the list: emojiSize 3
     * means nextInt(4), so 0 to 3 picks. A negative emojiSize throws IllegalArgumentException.
     */
    private static String getSuffleEmoji(int emojiSize, ArrayList<Integer> emojiList){
        Random rand = new Random();
        int random = rand.nextInt(emojiSize + 1);
        int length = emojiList.size();
        String emoji = "";
        for(int i=0; length > 0 && i < random; i++,length--) {
            int suffled = rand.nextInt(length);
            emoji += emoji(emojiList.remove(suffled));
        }
        return " " + emoji + " ";
    }
    /**
     * Draws from the shared emojiListGudMorning, so every pick is removed for good; repeated calls
     * shrink that list until it is empty, after which this returns two spaces.
     */
    public static String getEmoji(){
        return getSuffleEmoji(3, emojiListGudMorning);
    }
    /**
     * Each pass moves a random entry from the first length positions to the end. The list size
     * stays fixed, so the loop runs size times while length counts down to 1. For [a,b,c], pass
     * one picks from all three, pass two from the first two, and pass three moves the only one
     * left in front. An empty list gets no passes. Being an instance method, it needs an
     * SMSConstants object.
     */
    public void suffle(ArrayList<String> emojiList){
        Random rand = new Random();
        int length = emojiList.size();
        for(int i=0; i <emojiList.size(); i++,length--) {
            int suffled = rand.nextInt(length);
            emojiList.add(emojiList.remove(suffled));
        }
    }
    /**
     * Concatenates every entry in array order with no padding; an empty array gives an empty
     * string.
     */
    public static String getEmoji(Integer[] emojiList){
        String emoji = "";
        for(int i=0; i<emojiList.length; i++){
            emoji += emoji(emojiList[i]);
        }
        return emoji;
    }
    /**
     * Character.toChars returns one char for code points up to 0xFFFF and a surrogate pair above
     * that; a value outside the Unicode range throws IllegalArgumentException.
     */
    private static String getUnicodeChar(int codePoint){
        return new String(Character.toChars(codePoint));
    }
    public static boolean isKitkat(){
        return true;
    }
}
