/*
 * Puts an application frame behind a Windows tray icon. init extracts the DLL and icon from the
 * jar, loads the library, creates a Win32Systray and builds a popup holding a title item, a
 * Hide/Show toggle and Exit. Iconifying or closing the frame hides it, and the native callbacks
 * toggle the frame or the popup. All state is static and shared with one daemon waiter thread,
 * which runs a single delayed Runnable at a time, used to refresh the icon after hovering.
 */
package com.valtelin.utils.win32;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class systray
{
    private static JPopupMenu _menu = null;
    private static JFrame _app = null;
    private static final run_norm _run_norm = new run_norm();
    private static final run_mid _run_mid = new run_mid();
    private static JMenuItem _hideshow;
    private static Win32Systray _icon;
    private static boolean _light;
    private static waiter _waiter;
    
    // extract files to filesystem
    private static void extract( String filename_ ) throws IOException
    {
        // The jar is taken from java.class.path, so a single-jar class path is required; files are
        // written relative to the working directory, which is where the later "r.ico" path is
        // resolved.
        File me = new File(System.getProperty("java.class.path"));
        JarFile jar = new JarFile(me);
        InputStream in = jar.getInputStream(jar.getEntry(filename_));
        FileOutputStream out = new FileOutputStream(filename_);
        byte[] buf = new byte[768];
        int r;
        while (true) {
            r = in.read(buf, 0, buf.length);
            if (r == -1) {
                break;
            }
            out.write(buf, 0, r);
        }
        out.close();
        in.close();
        jar.close();
    }
    
    /**
     * Init systray application.
     */
    public static void init( JFrame app_ )
    {
        try
        {
        	String simpleos = System.getProperty( "os.name" ).toLowerCase();
        	if ( simpleos.startsWith( "windows" ) )
        	{
        		extract( "Win32Util.dll" );
        		extract( "r.ico" );
        		
            	System.loadLibrary( "Win32Util" );
            	Win32Systray tray_icon = new Win32Systray( "r.ico", "Buro Tester" );
            	// This override runs whenever the popup opens or closes. Opening cancels any
            	// pending icon task by scheduling a null command, and closing schedules run_mid
            	// one second later. The toggle item is relabelled Hide or Show from the frame's
            	// visibility. It reads _waiter, _app and _hideshow, which are assigned only below,
            	// so the popup must not be shown before init finishes.
            	_menu = new JPopupMenu() {
            		public void setVisible( boolean b_ )
            		{
            			if ( b_ )
            			{
            				_waiter.update( 0, null );
            			}
            			else
            			{
            				_waiter.update( 1000, _run_mid );
            			}
            			
            			if ( _app.isVisible() )
            			{
            				_hideshow.setText( "Hide" );
            			}
            			else
            			{
            				_hideshow.setText( "Show" );
            			}
            			super.setVisible( b_ );
            		}
            	};
    			_app = app_;
            	_waiter = new waiter();
            	_light = false;

            	// minimize systray instead
    			_app.addWindowListener( new WindowAdapter() {
    				public void windowIconified( WindowEvent e_ ) {
    					_app.setVisible( false );
    					// The window comes back restored rather than iconified when shown again.
    					_app.setState( JFrame.NORMAL );
    				}
    			});
    			// Closing the window also only hides it, so the Exit item is what ends the
    			// program.
    			_app.setDefaultCloseOperation( JFrame.HIDE_ON_CLOSE );
    			
    			_hideshow = new JMenuItem( _app.getTitle() );
    			_hideshow.addActionListener( new ActionListener() {
    				public void actionPerformed( ActionEvent e_ ) {
    					if ( _app.isVisible() ) {
    						_app.setVisible( false );
    						_menu.setVisible( false );
    					} else {
    						_app.setVisible( true );
    						_app.toFront();
    						_menu.setVisible( false );
    					}
    				}
    			});
    			JMenuItem exit = new JMenuItem( "Exit" );
    			exit.addActionListener( new ActionListener() {
    				public void actionPerformed( ActionEvent e_ ) {
    					System.exit( 0 );
    				}
    			});
    			
    			// create systray popup menu
    			_menu.add( new JMenuItem( _app.getTitle() ) );
    			// add show or hide depending on current app-visibility
    			_menu.add( _hideshow );
    			_menu.add( new JPopupMenu.Separator() );
    			_menu.add( exit );
    			_menu.pack();
    			
    			tray_icon.setHandler( new SystrayHandler() {
    			    public void mouseMoved()
    			    {
    			        // The icon is refreshed only on the first move after run_mid has cleared
    			        // _light. While the popup is closed, each move restarts the one-second
    			        // delay, so run_mid fires a second after the last move.
    			        if( !_light )
    			        {
    			        	_icon.updateIcon( "r.ico" );
    			        	_light = true;
    			        }
    			        if ( !_menu.isVisible() )
    			        {
    			        	_waiter.update( 1000, new run_mid() );
    			        }
    			    }
    			    
    			    public void restoreApplication()
    			    {
    			        if ( _app.isVisible() ) {
    			            _app.setVisible( false );
    			        } else {
    			        	_app.setVisible( true );
    			        	_app.toFront();
    			        }
    			        _menu.setVisible( false );
    			    }
    			    
    			    public void showMenu( int x, int y )
    			    {
    			        if ( _menu.isVisible() ) {
    			        	_menu.setVisible( false );
    			        } else {
    			            // The popup is placed 80 pixels above the reported point, with no
    			            // invoker component.
    			            _menu.show( null, x, y - 80 );
    			            _menu.setVisible( true );
    			            _menu.show( null, x, y - 80 );
    			            _menu.repaint();
    			        }
    			    }
    			});
    			_icon = tray_icon;
            	// At JVM shutdown the hook deletes the native icon through finalize, then drops
            	// the reference.
            	Runtime.getRuntime().addShutdownHook( new Thread() {
            		public void run() {
            			_icon.finalize();
            			_icon = null;
            		}
            	});
        	} else System.out.println( "geen wintendo" );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Utility thread that can execute a task after x millis.
     */
    private static final class waiter extends Thread
    {
    	/**
    	 * _timo is an absolute deadline in epoch milliseconds, with 0 meaning nothing is due; _cmd
    	 * is the single pending task.
    	 */
    	private long _timo = 0;
    	private Runnable _cmd = null;
    	
    	public waiter()
    	{
    		setDaemon( true );
    		setName( "systraywaiter" );
    		start();
    	}
    	
    	public void run()
		{
			// The monitor is held for the whole loop and released only inside wait, so tasks run
			// while it is held; this is why run_mid can call update from this same thread.
			synchronized ( this )
    		{
    			while ( true )
    			{
    				try
    				{
	    				long now = System.currentTimeMillis();
	    				// check if timed command has to run
	    				if ( _timo != 0 && _cmd != null )
	    				{
	    					long diff;
	    					// Example: update(1000, run_mid) at time 5000 sets _timo to 6000. A
	    					// pass at 5200 waits 800 ms, and the next pass clears _timo and runs
	    					// the task once, unless the task schedules itself again.
	    					if ( (diff = _timo - now) > 0 ) 
	    					{
	    						wait( diff );
	    					}
	    					else
	    					{
	    						_timo = 0;
	    						_cmd.run();
	    					}
	    				}
	    				else
	    				{
	    					wait();
	    				}
    				}
    				catch ( Exception e_ ) {}
				}
    		}
		}
    	
    	/**
    	 * Execute command in x millis.
    	 */
    	public void update( long timo_, Runnable cmd_ )
    	{
    		synchronized ( this )
    		{
    			// Each call replaces the pending task; a null command leaves the loop in an
    			// untimed wait, which cancels it.
    			_timo = System.currentTimeMillis() + timo_;
    			_cmd = cmd_;
    			notify();
    		}
    	}
    }
    
    private static class run_mid implements Runnable
    {
    	public void run()
    	{
			// Clears _light so the next mouse move refreshes the icon again, then chains run_norm
			// 125 ms later.
			_light = false;
			_icon.updateIcon( "r.ico" );

			_waiter.update( 125, _run_norm );
    	}
    }
 
    private static class run_norm implements Runnable
    {
    	public void run()
    	{
    		_icon.updateIcon( "r.ico" );
    	}
    }
}
