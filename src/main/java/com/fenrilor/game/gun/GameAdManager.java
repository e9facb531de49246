/*
 * Runs a cross-promotion ad cycle. It fetches a text game list and picks the next game id from the
 * list's first line that is neither clicked nor skipped. It downloads that game's image into a
 * hidden folder on external storage and remembers the choice in a three-line state file. All state
 * lives in static fields shared by every method, so init() must run first: it sets the folder path
 * every file method builds on, restores saved state and starts a GameAdThread. loadGameList() must
 * fill gameList before work() can choose anything, because work() reads only that string.
 */
package com.fenrilor.game.gun;

import android.os.Environment;
import android.util.Log;

import com.fenrilor.game.gun.net.AdDownloader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public abstract class GameAdManager {
	
	/**
	 * Id of the game picked by work() or restored from the state file; -1 means none is chosen,
	 * and 0 is never treated as a showable game.
	 */
	static int lastShowGameId;
	static String showGameUrl;
	
	/**
	 * Comma-terminated id list such as "3,7,"; every entry carries a trailing comma so isClicked()
	 * can match ",id," exactly.
	 */
	static String clickedGameIds;
	private static String skippedGameIds;
	private static String adDirPath;
	
	/**
	 * Downloaded list text with carriage returns removed: the first line holds comma-terminated
	 * ids and the later lines hold id#url entries.
	 */
	static String gameList;
	private static String marketUrl;
	
	public static String getAdFilePath(int adId)
	{
		// The path is built from the folder set by init(), so init() must have run; for example,
		// id 12 maps to "12.p" inside that folder.
		return adDirPath + Integer.toString(adId) + ".p";
	}
	
	public static void init()
	{
		gameList = "";
		marketUrl = "";
		showGameUrl = "";
		skippedGameIds = "";
		clickedGameIds = "";
		adDirPath = "";
		
	    // The folder name starts with a dot, so it sits hidden under the external storage root;
	    // every ad image and the state file live in it.
	    String FileBase = Environment.getExternalStorageDirectory().getAbsolutePath();
	    adDirPath = FileBase + File.separator + ".droidtouchgame" + File.separator;
	    
	    Log.v("GameAd", "createPath(): mGameAdPath=" + adDirPath);
	    File dir = new File(adDirPath);
		// A failed mkdirs() is only logged; later file writes then fail inside their own catch
		// blocks.
		if(!dir.exists())
		{
			if(!dir.mkdirs())
				Log.v("GameAd", "dir.mkdirs() ....error!");
		}
		
		// State is loaded only after adDirPath is set, because loadState() builds the state file
		// path from it.
		loadState();
		
		// Default store link, set after state is loaded; loadGameList() later replaces it with the
		// url on the list's id-0 line.
		marketUrl = "market://search?q=pub:\"Example Games\"";
		
		isSkipped(0);
		
		(new GameAdThread()).start();
		
 		Log.v("GameAd", "init(): lastShowGameId=" + lastShowGameId + ",clickId=" + clickedGameIds);
	}
	
	public static String getMarketUrl()
	{
		return marketUrl;
	}
	
	private static String stripCarriageReturns(String in)
	{
		return in.replace("\r", "");
	}
	
	/**
	 * Returns -1 for null, empty or non-numeric text, and callers treat -1 as "no game".
	 */
	static int parseIntOrMinusOne(String str)
	{
		int ret;
		try
		{
			ret = Integer.parseInt(str);
		}catch(Exception e)
		{
			ret = -1;
		}
		return ret;
	}
	
	/**
	 * Marks the current game as clicked so work() skips it next time, then persists state; ids -1
	 * and 0 are never added, and an id already in the list is not appended twice.
	 */
	public static void saveShownGame()
	{
		if( lastShowGameId!=-1 && lastShowGameId!=0)
		{
			if( isClicked(lastShowGameId) == false ){
				clickedGameIds = clickedGameIds + Integer.toString(lastShowGameId)+",";
			}
		}
		saveState();
	}
	
	public static String getShowGameUrl()
	{
		return showGameUrl;
	}
	
	// Each list line looks like "<id>#<url>"
	static String getGameUrlById(int gameId)
	{
		// The search adds a leading newline so the first line matches too. That prefix shifts
		// positions by one, so adding reId.length() - 1 lands just after the '#'. Example: with
		// gameList "0#a\n12#b\n" and id 12, "\n12#" is found at 4 in the prefixed text; 4 + 3 = 7
		// is 'b' in gameList, and the next newline is at 8, so "b" is returned. An id with no line
		// returns "".
		String reId = "\n" + Integer.toString(gameId) + "#";
		int beginPos = ("\n" + gameList).indexOf(reId);
		if( beginPos < 0 )
			return "";
		beginPos += reId.length() - 1;
		int endPos = gameList.indexOf("\n", beginPos);
		// With no following newline, the url runs to the end of the text.
		if( endPos <= 0 )
			endPos = gameList.length();
		String rc = gameList.substring(beginPos, endPos);
		Log.v("GameAd", "getGameUrlById(),gameId=" + gameId + ",url=" + rc);
		return rc;
	}
	
	public static int getLastShowGameId()
	{
		return lastShowGameId;
	}
	
	static boolean isAdFileExists(int gameId)
	{
		File file;
		String path;
		boolean rc;

		path = getAdFilePath(gameId);
		rc = false;

		try
		{
			file = new File(path);
			rc = file.isFile();
		}
		catch (Exception e)
		{
		}

		return( rc );
	}
	
	/**
	 * Ready only when a real id is chosen, its url is known, its image file is on disk and it has
	 * not been clicked. showGameUrl is not persisted, so after a restart this stays false until
	 * work() picks a game again.
	 */
	public static boolean isShowGameAdReady()
	{
		if( lastShowGameId == -1 )
			return false;
		
		if( lastShowGameId == 0 )
			return false;
		
		if( showGameUrl.equals("") )
		{
			Log.v("GameAd", "checkShowGameAd():getShowGameUrl() = false");
			return false;
		}
		
		if( !isAdFileExists(lastShowGameId) )
			return false;

		if( isClicked(lastShowGameId) )
		{
			Log.v("GameAd", "checkShowGameAd():mLastShowGameId =" + lastShowGameId);
			return false;
		}
		
		Log.v("GameAd", "checkShowGameAd() OK!!, mLastShowGameId =" + lastShowGameId + "clickId=" + clickedGameIds);
		return true;
	}
	
	/**
	 * Streams the image for gameId into a temporary "_ad.p" file and moves it to the id's path
	 * only after the whole copy succeeds, so a broken download never replaces a complete image.
	 * Returns false for id -1, when no stream opens, or on any copy error.
	 */
	static boolean downloadAdImage(int gameId)
	{
		if( gameId == -1 )
			return false;
		String url = "http://ads.example/wbc_game_ad/examplegames/" + Integer.toString(gameId) + ".jpg";
		
		FileOutputStream fos;
		boolean ok;
		InputStream in;

		ok = true;
		AdDownloader imgdownload = new AdDownloader();
		in = imgdownload.openStream(url);
		if (in == null)
			return false;

		fos = null;
		String path = adDirPath + "_ad.p";
		try
		{
			fos = new FileOutputStream(path);

			byte buffer[] = new byte[8192];
			int len=0;
			while ((len = in.read(buffer))!=-1)
			{
				fos.write(buffer, 0, len);
			}

			fos.flush();

			Log.v("GameAd", "downloadImgFile()....ok");

		}
		catch (FileNotFoundException ex)
		{
			ex.printStackTrace();
			ok = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ok = false;
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			try
			{
				in.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		// Replace the previous ad image with the freshly downloaded one
		if( ok )
		{
			path = getAdFilePath(gameId);
			File file = new File(path);
			// renameTo() is not assured to overwrite an existing file on every platform, so the
			// old image is deleted first.
			if(file.isFile() == true)
				file.delete();
			file = new File(adDirPath + "_ad.p");
			
			if( file.isFile() == true)
				file.renameTo( new File(path) );
		}
		return ok;
	}

	static boolean isClicked(int gameId)
	{
		if( gameId == -1 )
			return false;
		
		// Example: clickedGameIds "3,7," becomes ",3,7,", which contains ",7," but not ",37,", so
		// partial ids never match.
		String reId = "," + Integer.toString(gameId) + ",";
		if( ("," + clickedGameIds).indexOf(reId) < 0 )
			return false;
		else
			return true;
	}
	
	/**
	 * Uses the same ",id," matching as isClicked() against the skipped list; ids -1 and 0 always
	 * return false.
	 */
	static boolean isSkipped(int gameId)
	{
		if( gameId == -1 )
			return false;
		if( gameId == 0 )
			return false;
		
		String reId = "," + Integer.toString(gameId) + ",";
		int pos = ("," + skippedGameIds).indexOf(reId);
		if( pos < 0 )
			return false;
		else
			return true;
	}
	
	// Picks the first game id of the list's first line that is neither skipped nor clicked
	// and makes sure its ad image is on disk.
	static void work()
	{
		int gameId;
		// A list with no newline, or one that starts with a newline, gives no first line and so no
		// game.
		int lineEnd = gameList.indexOf("\n");
		if( lineEnd > 0 )
		{
			String line = gameList.substring(0, lineEnd);
			Log.v("GameAd", "getNextGameId():line=" + line);
			int beginPos = 0;
			while( true )
			{
				// Every id must be followed by a comma, and text after the last comma is ignored.
				// Example: the line "5,8,9," with clickedGameIds "5," yields 8.
				int endPos = line.indexOf(",", beginPos);
				if( endPos <= 0 )
				{
					gameId = -1;
					break;
				}
				String idStr = line.substring(beginPos, endPos);
				Log.v("GameAd", "getNextGameId(): gameId=" + idStr);
				if( idStr.equals("") )
				{
					gameId = -1;
					break;
				}
				// Non-numeric text gives -1, which passes both checks and ends the scan as "no
				// game".
				gameId = parseIntOrMinusOne(idStr);
				if( !isSkipped(gameId) && !isClicked(gameId) )
					break;
				beginPos = endPos + 1;
			}
		}
		else
		{
			gameId = -1;
		}
		
		Log.v("GameAd", "work():gameId=" + gameId);
		// When every listed id is used up, the clicked list is cleared and saved, so the next
		// work() restarts the rotation from the first id.
		if( gameId == -1 )
		{
			lastShowGameId = -1;
			clickedGameIds = "";
			saveState();
		}
		else
		{
			String url = getGameUrlById(gameId);
			// If the chosen id has no url line, nothing changes. If the download fails, the new id
			// and url stay in memory but are not saved, and isShowGameAdReady() stays false
			// because the image is missing.
			if( !url.equals("") )
			{
				lastShowGameId = gameId;
				showGameUrl = url;
				if( isAdFileExists(gameId) )
					saveState();
				else if( downloadAdImage(gameId) )
					saveState();
			}
		}
	}
	
	static boolean loadGameList()
	{
		InputStream in = null;
		String url = "http://ads.example/wbc_game_ad/examplegames/game_list.txt";
		
		AdDownloader downloader = new AdDownloader();
		in = downloader.openStream(url);
		if( in == null ) {
			Log.v("GameAd", "work(): in = null");
			return false;
		}
		
		try
		{
			// Reads in 512-byte chunks, decoding each full buffer and keeping only its first len
			// characters; the text is appended to whatever gameList already holds.
			byte buf[] = new byte[512];
			String str;
			while( true )
			{
				int len;
				len = in.read(buf);
				if( len == -1 )
					break;
				str = new String(buf);
				str = str.substring(0, len);
				gameList = gameList + str;
			}
		}
		catch( Exception e )
		{
			Log.v("GameAd", "work(): exception:" + e.getMessage() );
			return false;
		}
		finally
		{
			try
			{
				in.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		// Carriage returns are stripped so lookups that stop at "\n" don't keep a trailing '\r'.
		// The id-0 line then supplies the store link, or "" if that line is absent.
		gameList = stripCarriageReturns(gameList);
		Log.v("GameAd", "work():GameAdXml=" + gameList);
		marketUrl = getGameUrlById(0);
		return true;
	}
	
	// State file lines: last shown game id, clicked ids, skipped ids
	private static void loadState()
	{
		// These defaults apply when the file is missing or unreadable; the exception is swallowed,
		// and only the lines read so far take effect.
		lastShowGameId = -1;
		showGameUrl = "";
		
		File file;
		FileReader fileReader;
		String restoreStr;
		BufferedReader buf;
		
		try
		{
			file = new File(adDirPath + "gad2");

			fileReader = new FileReader(file);
			buf = new BufferedReader(fileReader);
			
			int count = 0;
		
			while ((restoreStr = buf.readLine()) != null)
			{
				if( count == 0 )
				{
					restoreStr = stripCarriageReturns(restoreStr);
					lastShowGameId = parseIntOrMinusOne(restoreStr);
					count++;
				}
				else
				if( count == 1 ){
					clickedGameIds = restoreStr.replace("\n", "");
					count++;
				}
				else{
					skippedGameIds = restoreStr.replace("\n", "");
					// A third line containing "market" is discarded, leaving the skipped list
					// empty.
					if( skippedGameIds.indexOf("market") >= 0 ){
						skippedGameIds = "";
					}
					break;
				}
			}
			buf.close();
		}
		catch (Exception e)
		{
		}
		Log.v("GameAd", "showId=" + lastShowGameId + ",clickId=" + clickedGameIds);
	}

	/**
	 * Rewrites the whole file as the three lines loadState() expects: last id, clicked list,
	 * skipped list. Embedded newlines are removed so each list stays on one line, and write errors
	 * are ignored.
	 */
	static void saveState()
	{
		File file;
		BufferedWriter bufferedWriter;
		String str;

		try
		{
			file = new File(adDirPath + "gad2");
			bufferedWriter = new BufferedWriter(new FileWriter(file));
			
			str = Integer.toString(lastShowGameId)+"\n";
			bufferedWriter.write(str);
			
			str = clickedGameIds.replace("\n", "") + "\n";
			bufferedWriter.write(str);
			
			str = skippedGameIds.replace("\n", "") + "\n";
			bufferedWriter.write(str);
			
			bufferedWriter.close();
		} catch (Exception e)
		{
		}
	}
}
