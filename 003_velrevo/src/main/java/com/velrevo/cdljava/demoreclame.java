/*
 * Shows an advertisement banner in a disabled window owned by the frame. run adds one character of
 * the banner every 200 ms and shows the growing text in the label.
 */
package com.velrevo.cdljava;

import com.velrevo.util.TesterFrame;

import java.awt.Label;
import java.awt.Window;

/**Advertisement Window
*/
public class demoreclame extends TesterFrame
{
	Label label = new Label("+++ Registreer en geniet van alle mogelijkheden van CDLJavaPro +++ Firma Voorbeeld +++ Telefoon en Fax: 012.3456789 +++ http://voorbeeld.example",Label.RIGHT);

	/** the constructor */
	public demoreclame()
	{
		Window aboutw = new Window(this);
		aboutw.add(label);
                aboutw.setEnabled(false);
		aboutw.pack();
		aboutw.setVisible(true);
	}

	/**Scrolls the advertisement text through the label */
	public void run()
	{
	StringBuffer output=new StringBuffer();
	int cnt=0;
		while (true)
		try
		{
			thisThread.sleep(200);
			// cnt wraps to 0 at the end of the text, so the banner repeats.
			if (cnt=="+++ Registreer en geniet van alle mogelijkheden van CDLJavaPro +++ Firma Voorbeeld +++ Telefoon en Fax: 012.3456789 +++ http://voorbeeld.example".length())cnt=0;
			// The buffer is cleared once it passes 1000 characters.
			if (output.length()>1000) output.setLength(0);
			output.append("+++ Registreer en geniet van alle mogelijkheden van CDLJavaPro +++ Firma Voorbeeld +++ Telefoon en Fax: 012.3456789 +++ http://voorbeeld.example".charAt(cnt++));
			label.setText(output.toString());
		}
		catch (InterruptedException ex){cdljava.logger.error(ex.getMessage());}
		
	}
}
