/*
 * Looks up display settings in a Properties set, which is either loaded from a classpath resource
 * or copied from another instance. Keys are qualified by state, profile, platform, ui-group and an
 * optional display variant. resolveValue goes through findValue, which tries profile-specific
 * state keys, then plain state keys, then profile and global wildcard keys, each first with the
 * platform suffix. Values that name a full som. key are redirected, and $(...) references are
 * expanded. Typed getters parse the resolved strings, and buildBackground composes them into
 * FrameBorder objects kept in a static cache shared by all instances. Listeners are told when
 * setStateAndVariant changes the state or the variant.
 */
package com.lorromex.display;

import com.lorromex.common.ImageLoader2;
import com.lorromex.common.Log;
import com.lorromex.common.Platform;
import com.lorromex.common.UrlReader;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplayProperties
{
    /**
     * Opens the resource only to test whether it exists and closes the stream at once. Any
     * exception is logged and reported as absent.
     */
    public static boolean resourceExists(String classpath)
    {
        boolean exists = false;

        try
        {
            // Don't bother reading from stream if it doesn't exist            
            InputStream is = ScreencastFrameDisplayProperties.class.getResourceAsStream(classpath);
            if (is != null)
            {
                exists = true;
                is.close();
            }
        }
        catch (Exception e)
        {
            Log.error(e);
        }
        
        return exists;
    }
    
    /**
     * Empties the background cache shared by every instance, so the next buildBackground call on
     * each key rebuilds its border.
     */
    public static void clearCache()
    {
        imageCache.clear();        
    }
    
    /**
     * Keyed by state name, display variant and ui-group. For example, state setup with no variant
     * and ui-group player gives "setup-null-player", because a null variant concatenates as
     * "null".
     */
    static private Map<String, FrameBorder> imageCache = new ConcurrentHashMap<String, FrameBorder>();
    
    /**
     * Initializes the state from the default state properties.
     */
    public DisplayProperties(String propertiesClasspath, Enum state)
    {
        this.state = state;
        this.properties = new Properties();

        // The suffix is fixed per instance, and findValue tries keyword plus suffix first, so
        // "font.linux" wins over "font" on Linux.
        if (Platform.isMac())
        {
            platformSuffix = ".mac";
        }
        else if (Platform.isWindows())
        {
            platformSuffix = ".win";
        }
        else
        {
            platformSuffix = ".linux";
        }

        // A missing resource is logged and leaves the properties empty. A failed load is logged
        // and keeps whatever was read. Either way, lookups then return their defaults or null.
        try (InputStream is = getClass().getResourceAsStream(propertiesClasspath))
        {
            if (is == null)
            {
                Log.info("Failed to find properties at classpath: " + propertiesClasspath);
                return;
            }
            
            this.properties.load(is);
        }
        catch (Exception e)
        {            
            Log.info("Failed to load default properties at: " + propertiesClasspath);
            Log.error(e);
        }
    }
    
    
    /**
     * Initializes the state from the copied properties.
     */
    public DisplayProperties(DisplayProperties source, Enum state)
    {
        this.state = state;
        this.profile = source.profile;
        this.variant = source.variant;
        
        if (Platform.isMac())
        {
            platformSuffix = ".mac";
        }
        else if (Platform.isWindows())
        {
            platformSuffix = ".win";
        }
        else
        {
            platformSuffix = ".linux";
        }
        
        // The entries go into a new Properties object, so later setProperty or removeProperty
        // calls on either instance do not affect the other.
        this.properties = new Properties();
        this.properties.putAll(source.properties);
    }
    
    public void setProfile(int profile)
    {
        this.profile = profile;
    }
    
    public int getProfile()
    {
        return this.profile;
    }
    
    /**
     * Replaces all subsequent values with the new property.
     */
    public void setProperty(String keyword, String value)
    {
        // Stored under the exact key given, with no state, profile or platform qualification, so
        // callers pass full keys.
        properties.put(keyword, value);
    }
    
    /**
     * Gets the value for keyword independent of hierarchy.
     */
    public String getProperty(String keyword)
    {
        return (String) properties.get(keyword);
    }
    
    /**
     * Removes all overrides of this keyword.
     */
    public void removeProperty(String keyword)
    {
        properties.remove(keyword);
    }
        
    public void setState(Enum state)
    {
        setStateAndVariant(state, null);
    }
    
    /**
     * The variant is stored before the comparison, so a change of variant alone also notifies
     * listeners, who receive the unchanged state. Both comparisons are by reference.
     */
    public void setStateAndVariant(Enum state, Enum variant)
    {
        Enum oldVariant = this.variant;
        
        this.variant = variant;
        
        if ((state != this.state) || 
            (oldVariant != this.variant))
        {
            this.state = state;
    
            for (StateListener2 listener : this.listeners)
            {
                listener.onStateChanged(this.state);
            }
        }
    }
    
    
    public Enum getState()
    {
        return this.state;
    }
    
    public Enum getVariant()
    {
        return this.variant;
    }
    
    public void addListener(StateListener2 listener)
    {
        listeners.add(listener);
    }
    
    public void removeListener(StateListener2 listener)
    {
        // The list is replaced rather than edited. A notification loop already iterating the old
        // list keeps going safely when a listener removes itself.
        List<StateListener2> newList = new ArrayList<StateListener2>(listeners);
        newList.remove(listener);
        listeners = newList;
    }
    
    private String stateKey(String variant, String keyword)
    {
        return qualifiedKey(this.state.name(), variant, keyword);
    }

    private String qualifiedKey(String state, String variant, String keyword)
    {
        // Gives som.<state>.<ui-group>.<keyword>, for example som.setup.player.mode. The state
        // part may itself contain dots, as in pro1.setup or pro1.*.
        return "som." + state + "." + variant + "." + keyword;
    }
    
    /**
     * Used by buildBackground. It passes the object through and throws only when the object is
     * null and required is set.
     */
    private Object checkRequired(Object o, boolean required, String keyword)
    {
        if ((o == null) && (required))
        {
            throw new IllegalStateException(
                "Missing required display property: " + keyword);
        }
        
        return o;
    }

    public String getValue(String variant, String keyword)
    {
        return resolveValue(variant, keyword, null);
    }
    
    public String getRequiredValue(String variant, String keyword)
    {
        String value = resolveValue(variant, keyword, null);
        
        if (value == null)
        {
            throw new IllegalStateException(
                "Missing required display property: " + variant + "." + keyword +
                    " (state:" + this.state.name() + ")");
        }
        
        return value;
    }
    
    /**
     * The ui-group parameter is distinct from the display variant field. When a display variant is
     * set, the keyword suffixed with that variant's name is tried before the bare keyword.
     */
    public String resolveValue(String variant, String keyword, String defaultValue)
    {
        String value = null;
       
        if (this.variant != null)
        {
            value = findValue(variant, keyword + "." + this.variant.name());
        }
                
        if (value == null)
        {
            value = findValue(variant, keyword);
        }
        
        // A value that is itself a full som. key is read directly from the properties. This skips
        // the hierarchy and reference expansion, and an absent key falls back to defaultValue.
        if ((value != null) && (value.startsWith("som.")))
        {
            return this.properties.getProperty(value, defaultValue);
        }
        
        if (value != null)
        {
            // Each $(...) inside the value is resolved through resolveValue again, so references
            // can chain.
            value = expandReferences(value);
        }
        
        if (value == null)
        {
            value = defaultValue;
        }
        
        return value;
    }
    
    /**
     * Loads value that starts with $(, ends with ), and contains one or more dots
     */
    private String expandReferences(String text)
    {
        // The pattern is non-greedy, so "$(a.b) and $(c.d)" gives two matches rather than one
        // spanning both.
        Matcher m = Pattern.compile("\\$\\(.+?\\)").matcher(text);

        boolean any = false;
        StringBuffer buffer = new StringBuffer();
        while (m.find())
        {
            any = true;

            String matchedText = m.group();

            // Strips the leading "$(" and the trailing ")".
            String keyword = matchedText.substring(2, matchedText.length() - 1);

            String displayVariant = null;

            // A full key such as $(som.setup.player.font.color) splits into at most four parts.
            // That keeps ui-group player and keyword font.color. The state segment is discarded,
            // and lookup uses the current state.
            if (keyword.startsWith("som."))
            {
                // The segments are separated by dots
                String[] parts = keyword.split("\\.", 4);
                displayVariant = parts[2];
                keyword = parts[3];
            }
            else
            {
                // A short form such as $(player.font.color) splits once into ui-group player and
                // keyword font.color.
                String[] parts = keyword.split("\\.", 2);
                displayVariant = parts[0];
                keyword = parts[1];
            }

            // The default is the matched text itself, so an unresolvable reference stays in the
            // output unchanged.
            String keywordValue = resolveValue(displayVariant, keyword, matchedText);

            // appendReplacement treats "$" and "\" as special, so the value is quoted.
            String replacementText = Matcher.quoteReplacement(keywordValue);

            // quoteReplacement keeps any $ or \ in the resolved value literal.
            m.appendReplacement(buffer, replacementText);
        }
        m.appendTail(buffer);

        if (any)
        {
            return buffer.toString();
        }
        
        return text;
    }
    
    /**
     * variant looks at sub-menu's, menu's, etc.
     * 
     */
    private String findValue(String variant, String keyword)
    {
        // With state setup, profile 1, Linux, ui-group player and keyword font, keys are tried in
        // this order: som.pro1.setup.player.font.linux, som.setup.player.font.linux,
        // som.pro1.setup.player.font, som.setup.player.font, som.pro1.*.player.font.linux,
        // som.*.player.font.linux, som.pro1.*.player.font, som.*.player.font.
        String value = findStateValue(variant, keyword + platformSuffix);
        if (value == null)
        {
            value = findStateValue(variant, keyword);
        }
        
        if (value == null)
        {
            value = findWildcardValue(variant, keyword + platformSuffix);
        }
        
        if (value == null)
        {
            value = findWildcardValue(variant, keyword);
        }
        
        return value;        
    }
    
    private String findStateValue(String variant, String keyword)
    {
        String value = null;
        
        // The profile defaults to 0, which gives pro0.<state> until setProfile is called.
        String profileVariant = "pro" + this.profile + "." + this.state.name();
                
        // Check pro<profile#>.<state>
        String key = qualifiedKey(profileVariant, variant, keyword);
        value = this.properties.getProperty(key);
        
        if (value != null)
        {
            return value;
        }
        
        // Check <state>
        key = stateKey(variant, keyword);
        value = this.properties.getProperty(key);
        
        if (value != null)
        {
            return value;
        }
                
        return value;        
    }
    
    private String findWildcardValue(String variant, String keyword)
    {
        String value = null;
        
        // The same two-step lookup as findStateValue, with * in place of the state name.
        String profileVariant = "pro" + this.profile + ".*";
        
        // Check pro<profile#>.*
        String key = qualifiedKey(profileVariant, variant, keyword);
        value = this.properties.getProperty(key);
        
        if (value != null)
        {
            return value;
        }
        
        // Check *
        key = qualifiedKey("*", variant, keyword);
        value = this.properties.getProperty(key);
               
        return value;
    }
    
           
    public Integer getInteger(String variant, String keyword, Integer defaultValue)
    {
        // The default goes through the same string parse as a stored value. A stored value that is
        // not an integer throws NumberFormatException.
        return Integer.valueOf(resolveValue(variant, keyword, defaultValue.toString()));
    }
    
    
    public boolean getBoolean(String variant, String keyword, Boolean defaultValue)
    {
        // Boolean.valueOf gives true only for "true", ignoring case; any other stored text reads
        // as false.
        return (Boolean.valueOf(resolveValue(variant, keyword, defaultValue.toString()))).booleanValue();
    }
    
    
    public Rectangle getRectangle(String variant, String keyword, Rectangle defaultValue)
    {
        String value = getValue(variant, keyword);
        
        if (value == null)
        {
            return defaultValue;
        }

        // Expects x,y,width,height, for example "10,20,300,40". Fewer than four parts, or spaces
        // around the numbers, make this throw.
        String[] coords = value.split(",");
        Rectangle r = new Rectangle(
            (Integer.valueOf(coords[0])).intValue(),
            (Integer.valueOf(coords[1])).intValue(),
            (Integer.valueOf(coords[2])).intValue(),
            (Integer.valueOf(coords[3])).intValue());
        
        return r;
    }
    
    
    /**
     * Any exception from the lookup or from Margin.parse is replaced by an
     * IllegalArgumentException naming the ui-group.
     */
    public Margin getMargin(String variant)
    {
        try
        {
            return Margin.parse(getValue(variant, "margin"));
        }
        catch (Exception e)
        {
        }
        
        throw new IllegalArgumentException("Failed to get margin from: " + variant);
    }
    
    /**
     * Only an absent value yields the default. A value that is present but fails to parse still
     * throws.
     */
    public Margin getMargin(String variant, Margin defaultValue)
    {
        try
        {
            String value = getValue(variant, "margin");
            if (value == null)
            {
                return defaultValue;
            }
            
            return Margin.parse(value);
        }
        catch (Exception e)
        {
        }
        
        throw new IllegalArgumentException("Failed to get margin from: " + variant);
    }

    
    public Position getPosition(String variant)
    {
        return Position.parse(getValue(variant, "position")); 
    }
    
    
    public FrameBorder getBackgroundImage(String variant)
    {
        return getBackground(variant, false);
    }
    
    
    public FrameBorder getBackground(String variant, FrameBorder defaultValue)
    {
        FrameBorder border = getBackground(variant, false);

        if (border == null)
        {
            return defaultValue;
        }
        
        return border;
    }
    
    
    public FrameBorder getBackground(String variant, boolean required)
    {
        return buildBackground(variant, required, false);
    }
    
    
    /**
     * Returns the cached border unless force is set. Otherwise it loads the background image,
     * optionally draws text on it, assembles the edge images into a FrameBorder and caches the
     * result.
     */
    public FrameBorder buildBackground(String variant, boolean required, boolean force)
    {
        // This key does not include the profile or the platform.
        String cacheKey = getState().name() + "-" + this.variant + "-" + variant;
        FrameBorder border = imageCache.get(cacheKey);
        
        if ((border != null) && 
            (force == false))
        {
            return border;
        }
        
        Image image = getImage(variant, "background");
        
        if (image != null)
        {
            // The text is read from ui-group <group>.background, keyword text. Its styling comes
            // from ui-group <group>.background.text.
            String text = getFormattedText(variant + ".background");
            
            // A maxwidth of 0, the default, turns off word wrapping.
            if (text != null)
            {
                // <ui-group>.background, .left, .right, .bottom, .top
                int maxWidth = getInteger(variant + ".background.text", "maxwidth", Integer.valueOf(0));
                    
                Font font = getFont(variant + ".background.text");

                Color color = getColor(variant + ".background.text.font", "color");

                Position position = getPosition(variant + ".background.text");
                Margin margin = getMargin(variant + ".background.text");
                
                // A missing position places the text at the margin alone.
                int offsetX = position != null ? position.getX() : 0;
                int offsetY = position != null ? position.getY() : 0;
                
                int x = offsetX + margin.getLeft();
                int y = offsetY + margin.getTop();
                
                Graphics g = image.getGraphics();        
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);            
                g.setFont(font);
                
                if (color != null)
                {
                    g.setColor(color);
                }

                FontMetrics fm = g.getFontMetrics();
                // The line height defaults to the font's own height.
                int lineHeight = getInteger(variant + ".background.text", "lineheight", Integer.valueOf(fm.getHeight())).intValue();            
                int maxWidthRequired = 0;
                
                List<String> lines = Arrays.asList(text.split("\n"));
                
                // Greedy wrap. Words are appended while the measured line fits. For example, with
                // maxWidth 100, if "w1 w2" measures 110, then w1 is emitted and w2 starts the next
                // line.
                if (maxWidth > 0)
                {
                    // Perform word-wrapping based on available space
                    List<String> wrappedLines = new ArrayList<String>();
                    for (String line : lines)
                    {
                        StringTokenizer st = new StringTokenizer(line, " ");
                        String newLine = "";

                        while (st.hasMoreTokens())
                        {
                            String word = st.nextToken();
                            String candidate;
                            if (newLine.length() > 0)
                            {
                                candidate = newLine + " " + word;                            
                            }
                            else
                            {
                                candidate = word;
                            }

                            int newWidth = fm.stringWidth(candidate);
                            
                            if (newWidth > maxWidth)
                            {
                                wrappedLines.add(newLine);
                                newLine = word;    
                            }
                            else
                            {
                                newLine = candidate;
                            }
                        }
                        
                        wrappedLines.add(newLine);
                    }

                    lines = wrappedLines;
                }

                // With y 5, bottom margin 5, three lines and lineHeight 14, the text needs 5 + 5 +
                // 42 = 52 pixels of height.
                int maxHeightRequired = y + margin.getBottom() + (lines.size() * lineHeight);
                
                for (String line : lines)
                {
                    maxWidthRequired = Math.max(maxWidthRequired, 
                        x + margin.getRight() + fm.stringWidth(line));   
                }
     
                // When the text does not fit, a larger opaque RGB image replaces the original. The
                // original is tiled across it horizontally at y 0 only.
                if ((image.getWidth(null) < maxWidthRequired) || 
                    (image.getHeight(null) < maxHeightRequired))
                {
                    g.dispose();
                    
                    BufferedImage biggerImage = new BufferedImage(maxWidthRequired,
                        maxHeightRequired, BufferedImage.TYPE_INT_RGB);
                    
                    g = biggerImage.getGraphics();
                    g2 = (Graphics2D) g;
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);      
                    g.setFont(font);                
                    
                    if (color != null)
                    {
                        g.setColor(color);
                    }
                    
                    // For example, a 100-wide image in a 250-wide target is drawn at x 0, 100 and
                    // 200.
                    for (int i = 0; i < maxWidthRequired; i += image.getWidth(null))
                    {
                        g.drawImage(image, i, 0, null);   
                    }
                    
                    image = biggerImage;
                }
                            
                // First baseline is the text top plus lineHeight minus descent. With y 5,
                // lineHeight 14 and descent 3, the first line is drawn at 16.
                int lineY = y + (lineHeight - fm.getDescent());
                
                for (String line : lines)
                {
                    g.drawString(line, x, lineY);
                    lineY += lineHeight;
                }
                            
                g.dispose();
            }
        }

    
        // The fill color and every edge image are resolved under the same ui-group as the centre
        // image.
        border = FrameBorder
            .create(getColor(variant, "background.color"), 
                image,
                getImage(variant, "background.left"),
                getImage(variant, "background.right"),
                getImage(variant, "background.bottom"),
                getImage(variant, "background.bottom.left"),
                getImage(variant, "background.bottom.right"),
                getImage(variant, "background.top"));
        
        // Only non-null borders are cached, so a missing background is looked up again on the next
        // call.
        if (border != null)
        {
            imageCache.put(cacheKey, border);
        }

        // When required is set and no border was built, this throws with the key
        // som.<state>.<group>.background.
        return (FrameBorder) checkRequired(border, required, stateKey(variant, "background"));        
    }
    
    
    public Image getImage(String variant, String keyword)
    {
        return getImage(variant, keyword, null);        
    }
    
    
    /**
     * Recognised forms are "null", empty(w,h), url(...) and resource(...). Any other text returns
     * null, not the default.
     */
    public Image getImage(String variant, String keyword, Image defaultValue)
    {
        String value = getValue(variant, keyword);
        if (value == null)
        {
            return defaultValue;
        }
               
        if (value.equalsIgnoreCase("null"))
        {
            return defaultValue;
        }
        else if ((value.startsWith("empty(")) && (value.endsWith(")")))
        {
            // For example, empty(16,8) yields a 16 by 8 transparent ARGB image. Anything other
            // than exactly two parts throws.
            String dimensions = value.substring("empty(".length(),
                value.length() - 1);
            
            String[] sizes = dimensions.split(",");
            
            if (sizes.length != 2)
            {
                throw new IllegalArgumentException(
                    "Empty image value doesn't have 2 comma delimited numbers: " + value);
            }

            BufferedImage image =  new BufferedImage(
                Integer.valueOf(sizes[0]).intValue(), Integer.valueOf(sizes[1]).intValue(), 
                BufferedImage.TYPE_INT_ARGB);
                    
            Graphics g = image.getGraphics();
            g.setColor(new Color(0, 0, 0, 0));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());            
            return image;
        }
        else if ((value.startsWith("url(")) && (value.endsWith(")")))
        {
            String url = value.substring("url(".length(),
                value.length() - 1);
            
            // The loader format is taken from the last three characters, for example png from
            // /img/bar.png.
            String extension = url.substring(url.length() - 3);
            
            return ImageLoader2.load(extension, UrlReader.open(url));
        }
        else if ((value.startsWith("resource(")) && (value.endsWith(")")))
        {
            String classpath = value.substring("resource(".length(),
                value.length() - 1);
            
            String extension = classpath.substring(classpath.length() - 3);
            
            BufferedImage image =  ImageLoader2.load(extension, classpath);

            // A <keyword>.dim flag set to true darkens the loaded image by painting half-opaque
            // black over it.
            if (getBoolean(variant, keyword + ".dim", Boolean.valueOf(false)))
            {
                Graphics2D g = image.createGraphics();
                g.setComposite(AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, 0.5f));
                g.setColor(Color.BLACK);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());                
            }
                        
            return image;
        }
        
        return null;
    }
    
    
    public Color getColor(String variant, String keyword)
    {
        return getColor(variant, keyword, null);
    }
    
    
    public Color getColor(String variant, String keyword, Color defaultValue)
    {
        String value = getValue(variant, keyword);
        if (value == null)
        {
            return defaultValue;
        }

        
        // For example, rgb(255,128,0) gives opaque orange. A fourth part sets alpha, and parts
        // beyond four are ignored. Spaces around the numbers make Integer.valueOf throw. Any other
        // format returns the default.
        if ((value.startsWith("rgb(")) && (value.endsWith(")")))
        {
            String dimensions = value.substring("rgb(".length(),
                value.length() - 1);
            
            String[] sizes = dimensions.split(",");
            
            if (sizes.length < 3)
            {
                throw new IllegalArgumentException(
                    "Rgb value doesn't have at least 3 comma delimited numbers: " + value);
            }
            
            if (sizes.length == 3)
            {
                // r,g,b
                return new Color(Integer.valueOf(sizes[0]), Integer.valueOf(sizes[1]),
                    Integer.valueOf(sizes[2]));
            }
            else
            {
                // ...,alpha
                return new Color(Integer.valueOf(sizes[0]), Integer.valueOf(sizes[1]),
                    Integer.valueOf(sizes[2]), Integer.valueOf(sizes[3]));
            }                        
        }
        
        return defaultValue;
    }
    
    
    /**
     * The ui-group's text is used as the template when it exists. Otherwise the keyword itself is
     * the template. For example, getText("x", "Hello %1", "Bob") gives "Hello Bob" when x has no
     * text.
     */
    public String getText(String variant, String keyword, String... params)
    {
        String text = getFormattedText(variant, params);

        if (text == null)
        {
            text = substitute(keyword, params);
        }          
        
        return text;        
    }
    
    
    public String getFormattedText(String variant, String... params)
    {
        String value = getValue(variant, "text");
        if (value == null)
        {
            return null;
        }
        
        // A value that starts with a quote loses its first and last characters, so "\"Rec %1\""
        // becomes Rec %1.
        if (value.startsWith("\""))
        {
            value = value.substring(1, value.length() - 1);
        }     
        
        return substitute(value, params);
    }
    
    
    /**
     * %1 is replaced by the first param, %2 by the second, and so on. With no params the text is
     * returned unchanged.
     */
    public static String substitute(String text, String... params)
    {     
        int index = 1;
        
        for (String p : params)
        {
            // The pattern needs no quoting because % and digits are not regex metacharacters.
            // quoteReplacement keeps $ or \ in a param literal.
            text = text.replaceAll("%" + index++, Matcher.quoteReplacement(p));
        }
        
        return text;
    }
    
        
    public Font getFont(String variant)
    {
        // Falls back to the global ui-group's font, which itself defaults to Arial plain 11.
        return getFont(variant, getFont("global", new Font("Arial", Font.PLAIN, 11)));
    }
    
    
    public Font getFont(String variant, Font defaultFont)
    {
        String value = getValue(variant, "font");
        if (value == null)
        {
            return defaultFont;
        }
        // The format is name,style,size, for example "Arial,bold,12". Any style other than plain,
        // ignoring case, is treated as bold.
        String[] fontDesc = value.split(",");
        
        if (fontDesc.length != 3)
        {
            throw new IllegalArgumentException(
                "Font value doesn't have 3 parts like \"font-name,plain/bold,size\":" + 
                    value);
        }
        
        Font font = new Font(
            fontDesc[0], 
            fontDesc[1].equalsIgnoreCase("plain") ? Font.PLAIN : Font.BOLD, 
            (Integer.valueOf(fontDesc[2])).intValue());
        
        return font;
    }
    
    
    public Color getFontColor(String variant)
    {
        return getColor(variant, "font.color", getColor("global", "font.color", Color.WHITE));
    }
    
    public Dimension getSize(String variant)
    {
        String value = getValue(variant, "size");
        if (value == null)
        {
            return null;
        }
        
        // FULLSCREEN takes the current screen size. Otherwise the value is split on x with
        // optional spaces, so "640 x 480" and "640x480" both give 640 by 480.
        String[] size =
            (value.equalsIgnoreCase("FULLSCREEN")) ? 
                new String[] { 
                    String.valueOf(Toolkit.getDefaultToolkit().getScreenSize().width), 
                    String.valueOf(Toolkit.getDefaultToolkit().getScreenSize().height) } :
                    value.split("\\s*x\\s*");
        
        Dimension d = new Dimension((Integer.valueOf(size[0])).intValue(), 
            (Integer.valueOf(size[1])).intValue());
        
        return d;
    }
    
    /**
     * All keys are full keys. Subclasses can read and write the entries directly.
     */
    protected Properties properties;
    
    private Enum state;
    
    /**
     * The display variant, null when none is set. When it is set, keys with its name appended are
     * tried first.
     */
    protected Enum variant;
    
    /**
     * Which profile to use - pro1, pro2, etc
     */
    private int profile;
    
    /**
     * Notified in order of registration. Removal replaces the list instead of editing it.
     */
    private List<StateListener2> listeners = new ArrayList<StateListener2>();    
    
    /**
     * One of .mac, .win or .linux, set in each constructor.
     */
    private String platformSuffix;
           
}
