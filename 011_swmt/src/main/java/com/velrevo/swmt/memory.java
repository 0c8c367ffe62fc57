/*
 * Word-recognition check shown after the second series. It lays out 60 checkboxes labelled from
 * woordenlijst in a 6x10 grid, and its button scores the ticks and hands control back to
 * do_swmt.rapporteer.
 */
package com.velrevo.swmt;

import com.velrevo.util.frame;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hulpklasse voor de memory test
 */

public class memory extends frame implements ActionListener {
	do_swmt parent;
	/**
	 * Public because rapporteer reads each box's state for the saved record.
	 */
	public Checkbox [] woorden = new Checkbox[60];
	Button klaar;

	public memory(do_swmt p) {
		this.parent = p;
		klaar = new Button(parent.parent.stringlijst[9]);
		klaar.addActionListener(this);
		
		noexit=true;
		setSize(640,240);
		getContentPane().setLayout(new BorderLayout());

		Panel p1 = new Panel();
		p1.setLayout(new GridLayout(6,10));
		for(int i=0;i<60;i++){
			woorden[i] = new Checkbox(parent.parent.woordenlijst[i], false);
			p1.add(woorden[i]);
		}
		getContentPane().add(new Label(parent.parent.stringlijst[20], Label.CENTER),BorderLayout.NORTH);	
		getContentPane().add(p1,BorderLayout.CENTER);
		getContentPane().add(klaar,BorderLayout.SOUTH);	

		this.pack();
		this.BepaalMidden();
	}

	public void actionPerformed(ActionEvent evt) {
		// A ticked word counts as right if it equals any of woorden[1] to woorden[30], otherwise
		// as wrong; unticked words count neither way, and woorden[0] is not compared.
		if(evt.getSource().equals(klaar)) {
			// Counters reset first so a repeated press does not add to earlier totals.
			parent.aantalwoordenfout=0;
			parent.aantalwoordengoed=0;
			for(int i=0;i<60;i++) {
				int goed=0;
				if(woorden[i].getState()){
					for(int j=1;j<31;j++){
						if(woorden[i].getLabel().equals(parent.parent.woorden[j]))
							goed=1;
					}
					if(goed==1)
						parent.aantalwoordengoed++;
					else
						parent.aantalwoordenfout++;
				}
			}
			parent.rapporteer();
			setVisible(false);
		}

	}
}
