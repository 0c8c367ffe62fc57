/*
 * Sends byte payloads by HTTP to scripts named by appending a script name to a base URL, and
 * returns the reply as text. doIt writes the body, reads the reply line by line and finally hides
 * the inform window; log and sendBin build payloads and pass them to it. The shared static DEBUG
 * flag turns on console tracing.
 */
package com.velrevo.util;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
    
public class doPerl{
    public static boolean DEBUG = false;

    /**
     * On any exception the error is printed and whatever text was read so far is returned,
     * possibly empty, so callers see failure only as a short or empty reply.
     */
    static String doIt(String url,String cgi,byte [] data ){
        inform wait = new inform(" CDLJava Connecting to internet ");
	StringBuffer ret = new StringBuffer();
        OutputStream os = null;
        java.io.BufferedReader is = null;
        String line;

	if (DEBUG)System.out.println("doPerl-->doIt:"+url+cgi+"\n"+new String(data));

        try {
            URLConnection con = new URL(url+cgi).openConnection();
            // setDoOutput must be true before getOutputStream is called, or that call throws.
            con.setDoOutput(true);
            os = con.getOutputStream();
            os.write(data);
            os.close();
            os = null;

            is  = new java.io.BufferedReader(new java.io.InputStreamReader(con.getInputStream()));

            while (!((line = is.readLine()) == null)){
                    // readLine drops line endings, so each line gets "\n" back.
                    ret.append(line+"\n");
            }

            is.close();
            is = null;

        } catch (Exception e) {
            System.out.println("Connection error:\t"+e.getMessage());
            e.printStackTrace();
            try { if (os!=null) os.close(); if (is!=null) is.close(); os = null; is = null; } catch (Exception e2) {}
        }
	if (DEBUG) System.out.println("Return van CGI: \n"+ret.toString());
        wait.win.setVisible(false);
        return ret.toString();
    }

    public static String log(String url,String input){
		return doIt(url,"log.pl",input.getBytes());
    }

    /**
     * Returns true only when the trimmed reply ends with "true"; a read or connection exception
     * leaves it false.
     */
    public static boolean sendBin(String url,String path,String fln ,boolean append){
            boolean res = false;
            StringBuffer logfln = new StringBuffer();
            if(DEBUG)System.out.println("doPerl-->sendBin: "+url+"\t"+path+"\t"+fln);
            java.io.DataOutputStream dos = null;
            java.io.BufferedReader dis = null;
            // The file bytes are appended raw after this header, without URL encoding.
            byte[] buf = ("file="+fln+"&data=-----------1234567890").getBytes();

            try {
                java.io.File f = new java.io.File(path);

                java.io.FileInputStream fin = new java.io.FileInputStream(path);
                byte[] inputData  =  new byte[(int) f.length()];
                fin.read(inputData);
               byte[] sbuf = new byte[inputData.length+buf.length];
                int c;
                for (c=0;c<buf.length;c++) sbuf[c]=buf[c];
                // After the first loop c equals buf.length, so a 40-byte header and a 10-byte file
                // give a 50-byte body.
                for (int v=0;v<inputData.length;v++) sbuf[c+v]=inputData[v];
                fin.close();
                buf=sbuf;
                
                if (append) res = doIt(url,"uplAppend.pl",buf).trim().endsWith("true");
                else res = doIt(url,"uplNew.pl",buf).trim().endsWith("true");
              } catch (Exception e) {
                System.out.println("Connection error:\t"+e.getMessage());
            e.printStackTrace();
            }
            return res;
    }


}
