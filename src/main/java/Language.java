import java.io.DataInputStream;
import java.io.InputStream;

public class Language {
	PhotoEditorMIDlet midlet;
	/**
	 * Counts the ids handed out so far; after class initialization it equals the number of text
	 * ids, which sizes the text array and the read loop.
	 */
	static int stringIndex = 0;
	/**
	 * Shared by all Language instances; each constructor call replaces it with a fresh empty
	 * array.
	 */
	public static String[] text = null;
	/**
	 * Each id is its position in this declaration order, so the .lang file must hold its strings
	 * in exactly the same order; inserting or moving a constant here shifts every later id and
	 * needs the same change in every language file.
	 */
	public static int TXT_BACK				      = stringIndex++; //back
	public static int TXT_CANCEL			      = stringIndex++; //cancel
	public static int TXT_ADD_TEXT			     = stringIndex++;//add text
	public static int TXT_SAVE			      	= stringIndex++; //save
	public static int TXT_DEFAULT			     = stringIndex++;//default
	public static int TXT_TO_SITE			     = stringIndex++;//to site
	public static int TXT_GET_HEAP         = stringIndex++;//collect garbage
	public static int TXT_CLEAR_HEAP       = stringIndex++;//dispose temporal objects
	public static int TXT_SHOW_ALERT       = stringIndex++;//show alerts
	public static int TXT_SOUNDS           = stringIndex++;//sounds
	public static int TXT_SYS_CORD         = stringIndex++;//system cursor
	public static int TXT_FILL_TOOL	       	= stringIndex++; //fill tool
	public static int TXT_INSIDE	       	 = stringIndex++; //Inside
	public static int TXT_QJPEG     	       = stringIndex++; //jpeg quality
	public static int TXT_Q_BEST        	  = stringIndex++; //best
	public static int TXT_Q_HIGH	         	= stringIndex++; //high
	public static int TXT_Q_MEDIUM         = stringIndex++; //medium
	public static int TXT_Q_LOW	    	     	= stringIndex++; //low
	public static int TXT_Q_ROUGH  	       = stringIndex++; //rough
	public static int TXT_VOL 		          = stringIndex++; //Volume
	
	public static int TXT_PIC_FOLDER				 =	stringIndex++; // Saved pictures path
	public static int TXT_ICON_FOLDER				 =	stringIndex++; // Saved icons path
	public static int TXT_FRAME_FOLDER				 =	stringIndex++; // Saved frames path
	public static int TXT_SAVED_FOLDER				 =	stringIndex++; // Saved path
	
	public static int TXT_TITLE_SETTINGS_FORM	=	stringIndex++; //MIDlet settings
	public static int TXT_SETTING_INFO			   =	stringIndex++; //settings
	public static int TXT_TITLE_ABOUT_FORM		= stringIndex++; //About
	public static int TXT_TITLE_HEAP_CONTROL_FORM	=	stringIndex++; //heap control
	public static int TXT_HEAP_TOTAL 	     		= stringIndex++; //total=
	public static int TXT_HEAP_FREE 	  	    	= stringIndex++; //free=
	public static int TXT_HEAP_GETTING	    	= stringIndex++; //Getting garbage
	public static int TXT_ENTRY_TEXT	 	    = stringIndex++; //entry text
	public static int TXT_TITLE_TEXT_FORM   = stringIndex++; //text form
	public static int TXT_FONT_SIZE  	     = stringIndex++; //size
	public static int TXT_FONT_SMALL  	    = stringIndex++; //small
	public static int TXT_FONT_MEDIUM  	   = stringIndex++; //medium
	public static int TXT_FONT_LARGE  	    = stringIndex++; //large
	public static int TXT_FONT_STYLE  	    = stringIndex++; //style
	public static int TXT_FONT_BOLD  	     = stringIndex++; //bold
	public static int TXT_FONT_ITALIC  	   = stringIndex++; //italic
	public static int TXT_FONT_UNDERLINED  = stringIndex++; //underlined
	public static int TXT_FONT_GRAPH  	    = stringIndex++; //text effects
	public static int TXT_SETCOL					 =	stringIndex++; //Color
	public static int TXT_COL				          = 	stringIndex++; //col
	public static int TXT_MENU_INTERFACE		  = stringIndex++;//Interface
	public static int TXT_MENU_ADD			        = stringIndex++; //add
	public static int TXT_MENU_EFFECTS  	      = stringIndex++; //Effects
	public static int TXT_MENU_OPEN_NEW      	= stringIndex++; //open new
	public static int TXT_MENU_SAVE_PIC      	= stringIndex++; //save picture
	public static int TXT_MENU_TOOLS  	      = stringIndex++; //tools
	public static int TXT_MENU_ADD_ICON      	= stringIndex++; //add icon
	public static int TXT_MENU_ADD_FRAME  	   = stringIndex++; //add frame
	public static int TXT_MENU_ADD_TEXT  	  	= stringIndex++; //add text
	public static int TXT_MENU_GRAY_SCALE  	  = stringIndex++; //gray scale
	public static int TXT_MENU_INVERT_COLOURS = stringIndex++; //invert colours
	public static int TXT_MENU_SEPIA      		= stringIndex++; //sepia
	public static int TXT_MENU_SOFTEN      	 = stringIndex++; //soften
	public static int TXT_MENU_EMBOSS     	  = stringIndex++; //emboss
	public static int TXT_MENU_STATIC     	  = stringIndex++; //static
	public static int TXT_MENU_ADJUST     	  = stringIndex++; //adjust
	public static int TXT_MENU_SOBEL           = stringIndex++; //sobel
	public static int TXT_MENU_LAPLACE         = stringIndex++; //laplace
	public static int TXT_MENU_GLASS           = stringIndex++; //glass
	public static int TXT_MENU_SOLARIZE        = stringIndex++; //solarize
	public static int TXT_MENU_MEDIAN          = stringIndex++; //median
	public static int TXT_MENU_SHARP    	      = stringIndex++; //sharp
	public static int TXT_MENU_CONTOUR         = stringIndex++; //contour
	public static int TXT_MENU_MASK    	      = stringIndex++; //mask
	public static int TXT_MENU_RELIEF    	    = stringIndex++; //relief
	public static int TXT_MENU_MOTIONBLUR      = stringIndex++; //motionblur
	public static int TXT_MENU_SWIRL    	     = stringIndex++; //swirl
	public static int TXT_MENU_WAVE    	      = stringIndex++; //wave
	public static int TXT_MENU_SETTINGS        = stringIndex++; //Settings
	public static int TXT_MENU_ABOUT           = stringIndex++; //About
	public static int TXT_MENU_EXIT            = stringIndex++; //Exit
	public static int TXT_MENU_HEAP_CONTROL    = stringIndex++; //heap control
	public static int TXT_MENU_ROTATE_90_LEFT  = stringIndex++; //rotate 90 left
	public static int TXT_MENU_ROTATE_90_RIGHT = stringIndex++; //rotate 90 right
	public static int TXT_MENU_ROTATE_180      = stringIndex++; //rotate 180
	public static int TXT_MENU_FLIP_HORIZONTAL = stringIndex++; //flip horizontal
	public static int TXT_MENU_FLIP_VERTICAL   = stringIndex++; //flip vertical
	public static int TXT_MENU_ROTATE_PICTURE  = stringIndex++; //rotate picture
	public static int TXT_MENU_RESIZE_PICTURE  = stringIndex++; //resize picture
	public static int TXT_MENU_TOOLITE      = stringIndex++; //tools
	public static int TXT_MENU_LENS            = stringIndex++; //lens
	public static int TXT_MENU_CHAINGECOL      = stringIndex++; //change color
	public static int TXT_MENU_SOFTPEN         = stringIndex++; //soft pen
	public static int TXT_MENU_ALPHA           = stringIndex++; //alpha
	public static int TXT_MENU_LINEARGRAD      = stringIndex++; //linear gradient
	public static int TXT_MENU_RADIALGRAD      = stringIndex++; //radial gradient
	public static int TXT_MENU_RUNNINGRAD      = stringIndex++; //running gradient
	public static int TXT_MENU_CORE          	= stringIndex++;//matrix
	public static int TXT_MENU_ZOOM            = stringIndex++; //zoom
	public static int TXT_MENU_ZOOM_OFF        = stringIndex++; //zoom off
	public static int TXT_MENU_ZOOM_2          = stringIndex++; //2
	public static int TXT_MENU_ZOOM_4          = stringIndex++; //4
	public static int TXT_MENU_ZOOM_8          = stringIndex++; //8
	public static int TXT_MENU_ZOOM_16         = stringIndex++; //16
	public static int TXT_MENU_EDIT            = stringIndex++; //edit
	public static int TXT_MENU_MARK            = stringIndex++; //mark/...
	public static int TXT_MENU_COPY            = stringIndex++; //copy
	public static int TXT_MENU_PASTE           = stringIndex++; //paste
	public static int TXT_MENU_CLEAR_BUF       = stringIndex++; //clear buffer
	public static int TXT_MENU_CLIP            = stringIndex++; //clip
	public static int TXT_MENU_CUT             = stringIndex++; //cut
	public static int TXT_MENU_WHITE_PAPER     = stringIndex++; //white paper
	public static int TXT_MENU_FAST_BUF        = stringIndex++; //fast buffer
	public static int TXT_MENU_TO_FAST_BUF     = stringIndex++; //to buffer
	public static int TXT_MENU_IN_FAST_BUF     = stringIndex++; //from buffer
	public static int TXT_MENU_FAST_BUF_COPY   = stringIndex++; //bufferin bufferout
	public static int TXT_MENU_FAST_BUF_CLEAR  = stringIndex++; //clear buffer
	public static int TXT_MENU_PAINT_MODE      = stringIndex++; //paint mode
	public static int TXT_MENU_LINE      		= stringIndex++;//line
	public static int TXT_MENU_DRAWRECT      		= stringIndex++;//rect
	public static int TXT_MENU_FILLRECT      		= stringIndex++;//fill rect
	public static int TXT_MENU_DRAWARC      		= stringIndex++;//arc
	public static int TXT_MENU_FILLARC      		= stringIndex++;//fill_arc
	public static int TXT_MENU_DRAWTRIANGLE      = stringIndex++;//triangle
	public static int TXT_MENU_FILLTRIANGLE      = stringIndex++;//fill_triangle
	public static int TXT_MENU_PEN             = stringIndex++; //pen
	public static int TXT_MENU_BEZIER_3        = stringIndex++; //bezier 3
	public static int TXT_MENU_BEZIER_4        = stringIndex++; //bezier 4
	public static int TXT_MENU_VORTEX          = stringIndex++; //vortex
	public static int TXT_MENU_SAVE_TO_JPEG    = stringIndex++; //save to JPEG
	public static int TXT_MENU_SAVE_TO_BMP     = stringIndex++; //save to BMP
	public static int TXT_MENU_SAVE_TO_PNG     = stringIndex++; //save to PNG
	public static int TXT_LS_SELECT		       = stringIndex++; //select
	public static int TXT_RS_CANCEL		       = stringIndex++; //cancel
	public static int TXT_LS_DRAW		         = stringIndex++; //draw
	public static int TXT_LS_PAINT		       = stringIndex++; //paint
	public static int TXT_RS_MENU		         = stringIndex++; //menu
	public static int TXT_TITLE_RESIZE_PIC_FORM	=	stringIndex++; // Resize picture
	public static int TXT_RESIZE_SAVE			      = stringIndex++;//Save As New
	public static int TXT_RESIZE_BACK			      = stringIndex++;//Cancel
	public static int TXT_RESIZE_WIDTH		      	= stringIndex++;//Width:
	public static int TXT_RESIZE_HEIGHT			     = stringIndex++;//Height:
	public static int TXT_RESIZE_OPTIONS			   = stringIndex++;//Options
	public static int TXT_RESIZE_KEEP_ASPECT		= stringIndex++;//Keep aspect ratio
	public static int TXT_RESIZE_HQ				      = stringIndex++;//High quality
	public static int TXT_ADJUST_SATURATION             = stringIndex++; //Saturation
	public static int TXT_ADJUST_TITLE					    = stringIndex++; //Adjust image
	public static int TXT_ADJUST_OK						       = stringIndex++; //OK
	public static int TXT_ADJUST_CANCEL					    = stringIndex++; //Cancel
	public static int TXT_ADJUST_CONTRAST      		   	= 	stringIndex++; //Contrast
	public static int TXT_ADJUST_BRIGHTNESS      			 =	stringIndex++; //Brightness
	public static int TXT_ADJUST_ALPHA       				= 	stringIndex++; //Alpha
	public static int TXT_ADJUST_HISTOGRAM            = 	stringIndex++; //Histogram
	public static int TXT_ADJUST_RANGE_WHITE     		   	= 	stringIndex++;//white range
	public static int TXT_ADJUST_RANGE_BLACK       			 =	stringIndex++; //black range
	public static int TXT_ADJUST_ROTATE                = stringIndex++; //Rotate
	public static int TXT_ADJUST_INVERS		             = stringIndex++; //Invert
	public static int TXT_TITLE_CORE_FORM			         = stringIndex++; //Custom effects
	public static int TXT_CORE_SAVE					                = stringIndex++; //Save
	public static int TXT_CORE_BACK					               = stringIndex++; //Back
	public static int TXT_CORE_SET					                = stringIndex++; //Setup
	public static int TXT_CORE_MATRIX				                = stringIndex++; //Convolution Matrix
	
	/**
	 * Must be called after the constructor, because it writes into the array that the constructor
	 * allocates; otherwise text is null and the loop fails.
	 */
	public void loadTexts() {
		try {
			// The platform locale, such as "en" or "de-DE", is used as-is to build the resource
			// name, so "de-DE" looks for /lang/psm_de-DE.lang.
			String locale = System.getProperty("microedition.locale");
			// A device that reports no locale falls back to English.
			if (locale == null) locale = "en";

			// Open the text resource for the current locale
			DataInputStream input = null;
			// Resource lookup goes through the MIDlet's class, so the path is absolute within the
			// application jar.
			InputStream dataStream = midlet.getClass().
				getResourceAsStream("/lang/psm_" + locale + ".lang");
			// When no file matches the locale, English is tried; if that is also missing,
			// dataStream stays null and reading fails in the loop below.
			if (dataStream == null) {
				// Locale resource is missing, load English
				dataStream = midlet.getClass().getResourceAsStream("/lang/psm_" + "en" + ".lang");
			}
			// Exceptions here are swallowed, so any failure shows up later as an exception in the
			// read loop.
			try {
				input = new DataInputStream(dataStream);
			} catch (Exception e1) {}
			// Read in the strings
			for (int i = 0; i < stringIndex; i++) {
				// Strings are filled in id order, so text[TXT_BACK] is the first entry in the
				// file, text[TXT_CANCEL] the second, and so on.
				text[i] = input.readUTF();
			}
			// Closing happens only after a full read; if reading throws, control jumps to the
			// catch and the streams are left open.
			input.close();
			dataStream.close();
		}
		catch (Exception e) {
			// Any failure only prints a trace; loadTexts returns normally and strings not yet read
			// stay null, so getString can return null.
			e.printStackTrace();
		}
	}

	/** Returns a language resource. */
	public String getString(int textVar) { return text[textVar]; }

	/**
	 * Allocates one slot per declared id; the slots stay null until loadTexts fills them.
	 */
	public Language(PhotoEditorMIDlet midlet) {
		this.midlet = midlet;
		text = new String[stringIndex];
	}
}
