/*
 * Keeps the game's text in two static arrays, text and legal, which screens read through the index
 * constants. loadStrings fills an array from a per-language resource, line by line, and slots it
 * never reaches keep their earlier value, null at start. language and helpPath start at English
 * defaults; nothing here changes them.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The text of the chosen language. Each text file holds one string a line, in the order of the
 * index constants below.
 */
public final class Strings {
    public static final int PROMPT = 0;
    public static final int SOFTKEY_MENU = 1;
    public static final int MAIN_MENU_TITLE = 2;
    public static final int MENU_CONTINUE = 3;
    public static final int MENU_SOUND = 4;
    public static final int MENU_HELP = 5;
    public static final int MENU_ABOUT = 6;
    public static final int MENU_VISIT = 7;
    public static final int MENU_DEMO_INFO = 8;
    public static final int MENU_END_GAME = 9;
    public static final int ON = 10;
    public static final int OFF = 11;
    public static final int SUPPORT_CONTACT = 12;
    public static final int ABOUT_FOOTER = 13;
    public static final int TITLE_LINE_1 = 14;
    public static final int TITLE_LINE_2 = 15;
    public static final int TITLE_LINE_3 = 16;
    public static final int TITLE_LINE_4 = 17;
    public static final int SOFTKEY_BUY = 18;
    public static final int SOFTKEY_EXIT = 19;
    public static final int PAGE = 20;
    public static final int OF = 21;
    public static final int SOFTKEY_BACK = 22;
    public static final int VISIT_TITLE = 23;
    public static final int STATS_HEADING = 24;
    public static final int SCORE_HEADING = 25;
    public static final int TIME_HEADING = 26;
    public static final int CONFIRM_END_GAME = 27;
    public static final int YES = 28;
    public static final int NO = 29;
    public static final int GAME_OVER = 30;

    // Indices into legal.
    public static final int ABOUT_LINE_1 = 0;
    public static final int ABOUT_LINE_2 = 1;
    public static final int ABOUT_LINE_3 = 2;
    public static final int ABOUT_LINE_4 = 3;
    public static final int ABOUT_LINE_5 = 4;
    public static final int ABOUT_LINE_6 = 5;
    public static final int ABOUT_LINE_7 = 6;
    public static final int ABOUT_LINE_8 = 7;
    public static final int ABOUT_LINE_9 = 8;
    public static final int ABOUT_LINE_10 = 9;

    /**
     * Its 31 slots cover indices 0 (PROMPT) to 30 (GAME_OVER); a higher constant would need a
     * larger array.
     */
    public static String[] text = new String[31];
    public static String[] legal = new String[10];
    public static String language = "en";
    public static String helpPath = "/en_help.txt";

    /**
     * Reads the UTF-8 resource "/" + lang + "_" + file into the array, one line an entry, until
     * the file or the array ends. A missing file leaves the array as it was.
     */
    public static final void loadStrings(String lang, String file, String[] into) {
        try {
            // For example, lang "en" and file "help.txt" give "/en_help.txt", the form helpPath
            // uses.
            InputStream in = Strings.class.getResourceAsStream("/" + lang + "_" + file);
            InputStreamReader r = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int index = 0;
            int ch;

            // The index test comes first, so nothing more is read once the array is full. A line
            // feed closes an entry and '\r' is dropped, so "YES\r\nNO" yields "YES" here and "NO"
            // from the check after the loop.
            while(index < into.length && (ch = r.read()) != -1) {
                if(ch == '\n') {
                    into[index++] = line.toString();
                    line.setLength(0);
                } else if(ch != '\r') {
                    line.append((char)ch);
                }
            }

            // This keeps a last line that has no line feed; a file ending in '\n' leaves an empty
            // buffer and adds no empty entry.
            if(index < into.length && line.length() > 0) {
                into[index] = line.toString();
            }

            r.close();
        } catch(Exception e) {
            // A missing resource fails here, as InputStreamReader rejects a null stream; entries
            // stored before a failure mid-file stay in the array.
            e.printStackTrace();
        }
    }
}
