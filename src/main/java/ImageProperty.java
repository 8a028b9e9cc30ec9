import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Image;

public class ImageProperty {
	/**
	 * Progress counters for the BMP writer; both start at 1 and are reset to 1 after a save, so
	 * fsize is nonzero between saves when calc divides by it.
	 */
	static int fpos=1;
	static int fsize=1;
	static boolean isalive=false;
	/**
	 * Indexed from 1 with an empty slot 0; savedPatch shifts the 0-based Calendar month by one to
	 * read it.
	 */
	static String[] sMonths={"","Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	static String[] sDays={"","Mo","Tu","We","Th","Fr","Sa","Su"};

	public static Image getImage(String url)
	{
		Image image = null;
		FileConnection fc = null;
		InputStream is = null;
	   
		try
		{
			fc = new FileConnection("file:///"+url);

			is = fc.openInputStream();

			image = Image.createImage(is);

			is.close();
			fc.close();
		}
		catch (Exception e)
		{
			// Closes whatever was opened before the failure; errors while closing are ignored.
			try { if (is!=null) is.close(); if (fc!=null) fc.close(); } catch (IOException ioe) {}
			image=Image.createImage(32,32);
		}
		catch (OutOfMemoryError e)
		{
			try { if (is!=null) is.close(); if (fc!=null) fc.close(); } catch (IOException ioe) {}
			image=Image.createImage(32,32);
		}

		return image;
	}

	/**
	 * Saves image as JPEG under directory prefix _url with a time-based name. Returns 0 on
	 * success, 1 if encoding fails (the partial file is deleted), 2 for other exceptions such as
	 * file creation or close failures, and 3 on OutOfMemoryError.
	 */
	public static int saveJpeg(Image image,int quality,String _url)
	{
		FileConnection fc = null;
		OutputStream out = null;

		try 
		{
			fc = new FileConnection("file:///"+_url+savedPatch()+".jpg");
	
			// Deleting first means a save in the same second as an earlier one replaces that file.
			if (fc.exists())
			{
				fc.delete();
		    }

			fc.create();  // create the file if it doesn't exist
	    
			out = fc.openOutputStream();
			
			try
			{
				// Only the constructor is called here; no separate compress call follows, unlike
				// in savePng.
				PhotoCanvas.encoding=true;

				// Encode it a jpeg image.
				JpegEncoder encoder = new JpegEncoder(image, quality, out);
				encoder = null;
	
				PhotoCanvas.encoding=false;
				PhotoCanvas.progressbar=false;
	
				System.gc();  
			}
			catch (Exception e) 
			{
				PhotoCanvas.encoding=false;
				PhotoCanvas.progressbar=false;
	
				if (fc!=null)
				{
					if (fc.exists())
					{
						fc.delete();
					}
				}
				try { if (out!=null) out.close(); if (fc!=null) fc.close(); } catch (IOException ioe) {}
	
				out=null;
				fc=null;
				System.gc();  
				
				return 1;
			}

			if (out!=null)
			{
				out.close();
			}
			if (fc!=null)
			{
				fc.close();
			}

			out=null;

			PhotoCanvas.progressbar=false;
	
			fc=null;

			System.gc();  
		
			return 0;
		}
		catch (Exception e) 
		{
			PhotoCanvas.progressbar=false;

			if (fc!=null)
			{
				if (fc.exists())
				{
					try { fc.delete(); } catch (IOException ioe) {}
				}
			}
			try { if (out!=null) out.close(); if (fc!=null) fc.close(); } catch (IOException ioe) {}

			fc=null;
			System.gc();  
			
			return 2;
		}
		catch (OutOfMemoryError e) 
		{
			PhotoCanvas.encoding=false;
			PhotoCanvas.progressbar=false;
			try { if (out!=null) out.close(); if (fc!=null) fc.close(); } catch (IOException ioe) {}

			fc=null;
			out=null;

			System.gc();  
			
			return 3;
		}
	}

	/**
	 * Same flow and return codes as saveJpeg, but encoding needs an explicit compressPng call
	 * after construction.
	 */
	public static int savePng(Image image,String _url)
	{
		FileConnection fc = null;
		OutputStream out = null;

		try 
		{
			fc = new FileConnection("file:///"+_url+savedPatch()+".png");
	
			if (fc.exists())
			{
				fc.delete();
		    }

			fc.create();  // create the file if it doesn't exist
	    
			out = fc.openOutputStream();
			
			try
			{
				PhotoCanvas.encoding=true;
	
				// Encode it a png image.
				SeaEncoderPng encoder = new SeaEncoderPng(image, out);
				encoder.compressPng();
				encoder = null;
	
				PhotoCanvas.encoding=false;
				PhotoCanvas.progressbar=false;
	
				System.gc();  
			}
			catch (Exception e) 
			{
				PhotoCanvas.encoding=false;
				PhotoCanvas.progressbar=false;
	
				if (fc!=null)
				{
					if (fc.exists())
					{
						fc.delete();
					}
				}
				try { if (out!=null) out.close(); if (fc!=null) fc.close(); } catch (IOException ioe) {}

				out=null;
				fc=null;
				System.gc();  
				
				return 1;
			}

			if (out!=null)
			{
				out.close();
			}
			if (fc!=null)
			{
				fc.close();
			}

			PhotoCanvas.progressbar=false;
	
			fc=null;
		
			System.gc();  
		
			return 0;
		}
		catch (Exception e) 
		{
			PhotoCanvas.progressbar=false;

			if (fc!=null)
			{
				if (fc.exists())
				{
					try { fc.delete(); } catch (IOException ioe) {}
				}
			}
			try { if (out!=null) out.close(); if (fc!=null) fc.close(); } catch (IOException ioe) {}

			fc=null;
			System.gc();  
			
			return 2;
		}
		catch (OutOfMemoryError e) 
		{
			PhotoCanvas.encoding=false;
			PhotoCanvas.progressbar=false;
			try { if (out!=null) out.close(); if (fc!=null) fc.close(); } catch (IOException ioe) {}

			fc=null;
			out=null;

			System.gc();  
			
			return 3;
		}
	}

	/**
	 * Writes an uncompressed 24-bit BMP by hand: a 14-byte file header and a 40-byte info header
	 * (54 bytes in all), then the pixel rows. Returns 0 on success or 2 on IOException; other
	 * exceptions are not caught here.
	 */
	public static int saveBmp(Image image,String _url)
	{
		FileConnection fc = null;
		OutputStream out = null;

		System.gc();

		try 
		{
			PhotoCanvas.saving=true;

			fc = new FileConnection("file:///"+_url+savedPatch()+".bmp", FileConnection.READ_WRITE);

			if(fc.exists())
			{
				fc.delete();
		    }

			fc.create();  // create the file if it doesn't exist

			out = fc.openOutputStream();

			byte[] header = {66,77};
			out.write(header);

			// Each row takes 3 bytes per pixel, rounded up to a multiple of 4. Example: width 5
			// gives 15 bytes, (15+3)/4*4 = 16, so pad = 1; a 5x2 image then has size 2*16 + 54 =
			// 86.
			int pad = (3 * image.getWidth() + 3) / 4 * 4 - (3 * image.getWidth());
			int size = image.getHeight() * (image.getWidth() * 3 + pad) + 54;

			// Multi-byte header fields are written little-endian, lowest byte first.
			out.write(new byte[]{(byte) ((size >> 0) & 0xFF),(byte) ((size >> 8) & 0xFF),(byte) ((size >> 16) & 0xFF),(byte) ((size >> 24) & 0xFF)});

			header = new byte[]{0,0,0,0};
			out.write(header);

			// Offset of the pixel data, equal to the 54 header bytes.
			header = new byte[]{54,0,0,0};
			out.write(header);

			// Size of the info header that follows.
			header = new byte[]{40,0,0,0};
			out.write(header);

			out.write(new byte[]{(byte) ((image.getWidth() >> 0) & 0xFF),(byte) ((image.getWidth() >> 8) & 0xFF),(byte) ((image.getWidth() >> 16) & 0xFF),(byte) ((image.getWidth() >> 24) & 0xFF)});

			out.write(new byte[]{(byte) ((image.getHeight() >> 0) & 0xFF),(byte) ((image.getHeight() >> 8) & 0xFF),(byte) ((image.getHeight() >> 16) & 0xFF),(byte) ((image.getHeight() >> 24) & 0xFF)});

			// One plane and 24 bits per pixel; the zero field after them means no compression.
			header = new byte[]{1,0};
			out.write(header);

			header = new byte[]{24,0};
			out.write(header);

			header = new byte[]{0,0,0,0};
			out.write(header);

			// Size of the image data alone, excluding the headers: 32 for the 5x2 example.
			size = size-54;
			out.write(new byte[]{(byte) ((size >> 0) & 0xFF),(byte) ((size >> 8) & 0xFF),(byte) ((size >> 16) & 0xFF),(byte) ((size >> 24) & 0xFF)});

			// The remaining info header fields (resolution and palette counts) are left at zero.
			header = new byte[]{0,0,0,0};
			out.write(header);
			header = new byte[]{0,0,0,0};
			out.write(header);
			header = new byte[]{0,0,0,0};
			out.write(header);
			header = new byte[]{0,0,0,0};
			out.write(header);

			final int row[] = new int[image.getWidth()];

			fsize=image.getHeight()*image.getWidth();

			PhotoCanvas.progressbar=true;

			// Rows go from the last to the first, because a positive height in the header means
			// the pixel data is stored bottom-up.
			for (int i = image.getHeight() - 1; i >= 0; i--)
			{
				image.getRGB(row, 0, image.getWidth(), 0, i, image.getWidth(), 1);

				for (int j = 0; j < row.length; j++)
				{
					// getRGB yields 0xAARRGGBB ints; the low three bytes are written in blue,
					// green, red order and alpha is dropped.
					out.write(new byte[]{(byte)row[j], (byte)(row[j] >> 8), (byte)(row[j] >> 16)});

					// fpos counts the pixels written so far: 1 after the first pixel of the bottom
					// row and width*height after the last.
					fpos=(image.getHeight()-1-i)*image.getWidth()+j+1;
					calc();
				}

				// Zero bytes that bring the row to a 4-byte boundary.
				out.write(new byte[pad]);
			}

			PhotoCanvas.progressbar=false;

			out.close();
			fc.close();

			PhotoCanvas.progressbar=false;
			
			fpos=1;
			fsize=1;
			
			out = null;
			fc = null;
			
			System.gc();  
		}
		catch(IOException ioe)
		{
			PhotoCanvas.progressbar=false;
			PhotoCanvas.saving=false;
			try { if (out!=null) out.close(); if (fc!=null) fc.close(); } catch (IOException e) {}

			fpos=1;
			fsize=1;
			
			return 2;
		}
		
		PhotoCanvas.saving=false;
		
		return 0;
	}

	/**
	 * Delegates to Image.createImage, which copies region (x, y, imgW, imgH) of src with transform
	 * trans applied into a new immutable image.
	 */
	public static Image rotateImage(Image src, int x, int y, int imgW, int imgH,int trans)
	{
		return Image.createImage(src, x, y, imgW, imgH, trans);
	}

	/**
	 * Builds a timestamped base name of the form PSM_year-Mon-DD_Wd-HH-MM-SS, with the day and
	 * time fields zero-padded to two digits by sLen.
	 */
	public static String savedPatch()
	{
		Calendar cal=Calendar.getInstance();
		
		String sHour=Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
		String sMinute=Integer.toString(cal.get(Calendar.MINUTE));
		String sSecond=Integer.toString(cal.get(Calendar.SECOND));
		String sYear=Integer.toString(cal.get(Calendar.YEAR));
		// Calendar.MONTH is 0-based, sMonths starts at index 1
		String sMonth=sMonths[cal.get(Calendar.MONTH)+1];
		String sDay=Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
		// Calendar.DAY_OF_WEEK starts with Sunday=1, sDays starts with Monday at index 1
		String sWDay=sDays[(cal.get(Calendar.DAY_OF_WEEK)+5)%7+1];
		
		return "PSM_"+sYear+"-"+sMonth+"-"+sLen(sDay)+"_"+sWDay+"-"+sLen(sHour)+"-"+sLen(sMinute)+"-"+sLen(sSecond);
	}

	/**
	 * Left-pads a one-character string with "0", so "7" becomes "07"; longer strings are returned
	 * unchanged.
	 */
	static String sLen(String s)
	{
		String ret=s;
		
		if (s.length()<2) {	ret="0"+s;}
		
		return ret;
	}

	/**
	 * Converts the counters to a percentage for PhotoCanvas: 50 of 200 pixels gives 50*100/200 =
	 * 25.
	 */
	public static void calc()
	{
		PhotoCanvas.pbpos=fpos*100/fsize;
	}

	public static int pos()
	{
		return fpos;
	}

	public static int size()
	{
		return fsize;
	}

	public static boolean isAlive()
	{
		return isalive;
	}
}
