/*
 * Loads a properties-style message file for a locale into a static table and returns texts by key.
 * loadLocale picks the locale-suffixed resource, or falls back to the plain one, then
 * loadProperties parses it line by line through readLine, isLineContinued and unescape. getText
 * loads the system locale on first use, returns ??? for anything missing and replaces brace
 * placeholders through formatArgument. locale and messages are static state shared by every call.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public final class Strings
{
    /**
     * Suffix that localizedPath inserts; loadLocale overwrites it even when the suffixed file is
     * then missing and the plain file is used instead.
     */
    private static String locale = "en_GB";
    /**
     * Table from key to text; null until the first load, and replaced by a new table each time a
     * messages file is opened.
     */
    private static Hashtable messages;

    private static boolean loadSystemLocale()
    {
        // The platform property may be null, in which case loadLocale goes straight to the plain
        // messages file.
        return Strings.loadLocale(System.getProperty("microedition.locale"));
    }

    public static String localizedPath(String resource)
    {
        if (locale.length() <= 0)
        {
            return resource;
        }
        
        // The resource must contain a dot: _ and the locale go before the last dot, so
        // /localization/messages.properties with en_GB becomes
        // /localization/messages_en_GB.properties.
        int index = resource.lastIndexOf('.');
        String name = resource.substring(0, index);
        String extension = resource.substring(index);

        return new StringBuffer(name).append("_").append(locale).append(extension).toString();
    }

    public static boolean loadLocale(String newLocale)
    {
        InputStream in = null;
        Runtime rt = Runtime.getRuntime();
        Class cls = rt.getClass();

        try
        {
            // A null or one-character locale is ignored; a hyphenated form such as en-GB becomes
            // en_GB before use.
            if (newLocale != null &&
                    (newLocale.length() > 1))
            {
                newLocale = newLocale.replace('-', '_');
                locale = newLocale;
                in = cls.getResourceAsStream(localizedPath("/localization/messages.properties"));
            }
            if (in == null)
            {
                in = cls.getResourceAsStream("/localization/messages.properties");
            }
            if (in == null)
            {
                throw new IOException("No messages found");
            }

            // The table is created before parsing so the null check in loadProperties does not
            // call back into loadLocale; a failure while parsing leaves this partly filled table
            // in place.
            messages = new Hashtable();
            Strings.loadProperties(in);
            in.close();
            return true;
        }
        catch (Exception e)
        {
            // Any failure, including a missing file, ends here and leads to the false result
            // below.
            Strings.formatArgument("Error when initializing localization support, reason: {0}", new Object[]
                    {
                        e.getMessage()
                    });
        }
        return false;
    }

    public static final String getText(String key)
    {
        Object value = null;
        // The first lookup loads the system locale; if that fails, every call returns ???.
        if (messages == null &&
                !Strings.loadSystemLocale())
        {
            return "???";
        }
        StringBuffer sb = new StringBuffer();
        if ((value = (String)messages.get(key)) == null)
        {
            return "???";
        }
        String str = (String)value;
        int valLength = str.length();
        int index = -1;
        int pointer = 0;
        int count = 0;
        // Only top-level brace groups count, and each becomes ??? because no arguments are passed:
        // in Hi {0}! the { at 3 appends Hi, the } at 5 appends ???, and the tail ! gives Hi ???!.
        for (int i = 0; i < valLength; i++)
        {
            if (str.charAt(i) == '{' &&
                    ++count == 1)
            {
                index = i;
                sb.append(str.substring(pointer, i));
                pointer = i;
            }
            if (str.charAt(i) != '}')
            {
                continue;
            }
            if (count == 1)
            {
                sb.append(Strings.formatArgument(str.substring(index + 1, i), null));
                index = -1;
                pointer = i + 1;
            }
            // Every closing brace counts down, so a } with no open group makes count negative and
            // a later { no longer starts a group.
            --count;
        }
        // In an unclosed group such as Hi {0, the text before the brace is already appended and
        // the dangling rest becomes ???.
        if (count > 0)
        {
            sb.append(Strings.formatArgument(str.substring(index + 1), null));
        }
        else
        {
            sb.append(str.substring(pointer));
        }
        return sb.toString();
    }

    /**
     * Adds entries to the existing table, so keys already present are overwritten and all others
     * are kept.
     */
    public static synchronized void loadProperties(InputStream inStream) throws IOException
    {
        if (messages == null &&
                !Strings.loadSystemLocale())
        {
            return;
        }

        InputStreamReader in = new InputStreamReader(inStream);
        String line;

        while ((line = Strings.readLine(in)) != null)
        {
            // readLine returns an empty string for the \n of a \r\n pair, and such lines are
            // skipped here.
            if (line.length() <= 0)
            {
                continue;
            }
            int len = line.length();
            int i;
            // ignore heading whitespace
            for (i = 0; i < len &&
                    " \t\r\n\f".indexOf(line.charAt(i)) != -1; ++i)
            {
                ;
            }

            // skip if line is comment or empty
            if (i == len ||
                    ((line.charAt(i) == '#') ||
                     (line.charAt(i) == '!')))
            {
                continue;
            }

            // A line ending in an odd number of backslashes is joined to the next: the last
            // backslash is dropped, the next line's leading whitespace is stripped, and end of
            // input joins an empty string.
            while (Strings.isLineContinued(line))
            {
                String line1 = Strings.readLine(in);
                if (line1 == null)
                {
                    line1 = "";
                }
                String beg = line.substring(0, len - 1);
                int idx = 0;
                while (idx < line1.length() &&
                        " \t\r\n\f".indexOf(line1.charAt(idx)) != -1)
                {
                    ++idx;
                }
                String end = line1.substring(idx, line1.length());
                line = new String(new StringBuffer().append(beg).append(end).toString());
                len = line.length();
            }

            int sepIdx;



            // find first delimiter


            for (sepIdx = i; sepIdx < len; ++sepIdx)
            {
                char ch;


                if ((ch = line.charAt(sepIdx)) == '\\')
                {
                    ++sepIdx;
                }
                else if ("=: \t\r\n\f".indexOf(ch) != -1)
                {
                    break;
                }
            }


            // skip whitespace after the key
            int valIdx;


            for (valIdx = sepIdx; valIdx < len; ++valIdx)
            {
                if (" \t\r\n\f".indexOf(line.charAt(valIdx)) == -1)
                {
                    break;
                }
            }


            // a separator follows the whitespace after the key
            boolean skipDelimWS;


            // For name = Bob: sepIdx stops at the space (4), valIdx skips to = (5), the loop below
            // steps past it and the following space, and the value starts at B (7).
            if (valIdx < len &&
                    "=:".indexOf(line.charAt(valIdx)) != -1)
            {
                skipDelimWS = false;
            }
            else
            {
                skipDelimWS = true;
            }



            while (true)
            {
                if (skipDelimWS)
                {
                    if (valIdx < len &&
                            " \t\r\n\f".indexOf(line.charAt(valIdx)) != -1)
                    {
                        skipDelimWS = false;
                        continue;
                    }

                    // unescape file line
                    String key = line.substring(i, sepIdx);
                    // A line with no separator, such as a lone word, gets an empty value.
                    String val = sepIdx < len ? line.substring(valIdx, len) : "";
                    key = Strings.unescape(key);
                    val = Strings.unescape(val);
                    messages.put(key, val);
                    break;
                }
                ++valIdx;
                skipDelimWS = true;
            }

        }
    }

    /**
     * Reads up to \r or \n, which are dropped; returns null only when input ends with nothing
     * collected, so a last line without a break is still returned.
     */
    private static String readLine(InputStreamReader in) throws IOException
    {
        int c;
        StringBuffer out = new StringBuffer("");

        while ((c = in.read()) != -1)
        {
            // filter invalid characters and substitute
            if (c == '\u00b8')
            {
                c = '\u00fc';
            }
            if (c == '\u2039')
            {
                c = '\u00dc';
            }
            if (c == '\u2030')
            {
                c = '\u00e4';
            }
            if (c == '\u02c6')
            {
                c = '\u00f6';
            }

            // standard line break characters
            if ((char)c == '\r' ||
                    (char)c == '\n')
            {
                return out.toString();
            }

            out.append((char)c); // collect chars
        }

        // No more lines?
        int len = out.length();
        if (len > 0)
        {
            return out.toString();
        }
        else
        {
            return null;
        }
    }

    private static boolean isLineContinued(String input)
    {
        int i = 0;
        // Counts trailing backslashes: one or three continue the line, while two are an escaped
        // backslash and do not.
        for (int j = input.length() - 1; j >= 0; j--)
        {
            if (input.charAt(j) == '\\')
            {
                i++;
                continue;
            }
            break;
        }
        if (i % 2 == 1)
        {
            return true;
        }
        return false;
    }

    private static String unescape(String input)
    {
        boolean isEscape;
        char currentChar;
        int length = input.length();
        int pos = 0;
        int code = 0;
        StringBuffer stringbuffer = new StringBuffer(length);
        while (pos < length)
        {
            isEscape = false;
            if ((currentChar = input.charAt(pos++)) == '\\')
            {
                isEscape = true;
                currentChar = input.charAt(pos++);
            }
            if (!isEscape)
            {
                stringbuffer.append(currentChar);
                continue;
            }
            if (currentChar == 'u')
            {
                code = 0;
                // Four hex digits of either case are folded in four bits at a time, so 0041 gives
                // 0x41; any non-hex digit makes the whole result ???.
                for (int a = 0; a < 4; a++)
                {
                    switch (currentChar = input.charAt(pos++))
                    {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            code = (code << 4) + currentChar - 48;
                            break;
                        case 'A':
                        case 'B':
                        case 'C':
                        case 'D':
                        case 'E':
                        case 'F':
                            code = (code << 4) + 10 + currentChar - 65;
                            break;
                        case 'a':
                        case 'b':
                        case 'c':
                        case 'd':
                        case 'e':
                        case 'f':
                            code = (code << 4) + 10 + currentChar - 97;
                            break;
                        default:
                            return "???";
                    }
                }
                stringbuffer.append((char)code);
                continue;
            }
            if (currentChar == 't')
            {
                currentChar = '\t';
            }
            else if (currentChar == 'r')
            {
                currentChar = '\r';
            }
            else if (currentChar == 'n')
            {
                currentChar = '\n';
            }
            else if (currentChar == 'f')
            {
                currentChar = '\f';
            }
            stringbuffer.append(currentChar);
        }
        return stringbuffer.toString();
    }

    private static String formatArgument(String param, Object[] args)
    {
        try
        {
            // Only a decimal index that falls within args and points to a non-null element gives
            // text; a null args array or a non-number gives ???.
            int index = Integer.parseInt(param);
            if (args == null ||
                    index < 0 ||
                    index >= args.length ||
                    args[index] == null)
            {
                return "???";
            }
            return args[index].toString();
        }
        catch (NumberFormatException numberformatexception)
        {
            return "???";
        }
    }
}
