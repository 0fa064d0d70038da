/*
 * Builds resource paths under /skins/ plus the current skin name, and loads that skin's message
 * properties into Strings. readActiveSkin takes the skin name from /skins/active_skin.txt and must
 * succeed before graphicPath, audioPath and loadMessages point into the chosen skin.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public final class SkinAssets {

	private static
	String skinName = "";
	
	private SkinAssets() {}
	
	///////////////////////////////////////////////////////////////////////////
	
	private static
	String skinRoot() { return "/skins/" + skinName; }
	
	public static final
	String graphicPath(String res) { return skinRoot() + "/graphics/" + res; }
	
	public static final
	String audioPath(String res) { return skinRoot() + "/audio/" + res; }
	
	///////////////////////////////////////////////////////////////////////////
	
	public static final
	void loadMessages() {
		
		String res = skinRoot() + "/localization/messages.properties";
		// The path is passed through Strings.localizedPath before lookup, so the file actually
		// opened may differ from the base messages file.
		String path = Strings.localizedPath(res);
		
		try {
			// A missing resource returns quietly, and a read error is swallowed, so Strings is
			// left as it was.
			InputStream is = Runtime.getRuntime().getClass().getResourceAsStream(path);
			if (is == null) return;
			
			Strings.loadProperties(is);
			is.close();
			
		} catch (IOException e) {
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	// Takes the skin name from the first line that is not a comment
    public static final
    boolean readActiveSkin() {

    	// If the file is missing, the method returns false and skinName is unchanged.
    	InputStream is = Runtime.getRuntime().getClass().getResourceAsStream("/skins/active_skin.txt");
    	if (is == null) return false;
    	
    	try {
    		
    		// Uses the platform default encoding.
    		InputStreamReader reader = new InputStreamReader(is);
    		
    		StringBuffer line = new StringBuffer();
    		boolean comment = false;
    		int c;
    		
    		while ((c = reader.read()) != -1) {
    			
    			// The first newline reached outside a comment ends the search and returns true,
    			// even when the line is empty, which keeps the previous skin. For "#
    			// skin\nretro\n" the name becomes retro.
    			if (c == '\n') {
    				
    				if (comment)
    					comment = false;
    				else {
    					
    					String str = line.toString();
    					if (str.length() > 0)
    						skinName = str;
    					
    					line.setLength(0);
    					return true;
    				}
    			}
    			else if (c == '#')
    				comment = true;
    			else if (!comment) {
    				
    				switch (c) {
    				
    				// Carriage returns are dropped so CRLF files give the same name.
    				case '\r':
    					break;
    					
    				default:
    					line.append((char)c);
    					break;
    				}
    			}
    		}
    		
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    		
    	} finally {
    		
    		try {
    			is.close();
    			
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    	
		// A name on a final line with no newline is never used, and the method returns false.
		return false;
    }
}
