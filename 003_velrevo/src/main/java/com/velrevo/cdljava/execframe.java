package com.velrevo.cdljava;

import java.io.IOException;

/**Start an external program
*/
public class execframe
{
        /**the constructor
        *@param	command	the command
        *@param	f the calling cdljava frame
        */
    public execframe(String command,cdljava f)
    {
	try
        {
	    // The array form keeps the command as a single program path even when it contains spaces.
	    String[] cmd = {command};
	    // The data file is passed only when a person window exists and the file name is non-empty.
	    if (cdljava.pers!=null)
		if (cdljava.pers.datafile!=null && cdljava.pers.datafile.length() > 0) cmd = new String[] {command, cdljava.pers.datafile};
            Runtime.getRuntime().exec(cmd);
        }
	catch (IOException e){cdljava.logger.error(e.getMessage());}
    }
}
