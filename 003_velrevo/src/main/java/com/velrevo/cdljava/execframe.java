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
	    if (cdljava.pers!=null)
		if (cdljava.pers.datafile!=null) command=command + " " + cdljava.pers.datafile;
            Runtime.getRuntime().exec(command);
        }
	catch (IOException e){cdljava.logger.error(e.getMessage());}
    }
}
