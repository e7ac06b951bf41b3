/*
 * Keeps one string on the Application object, read and replaced through its two accessors.
 */
package in.zalvatro;

import android.app.Application;

public class saveCart extends Application {

	private String item; 
	  
	public String getItem() {
		return item;
	}

	public void setItem(String someVariable) {
		this.item = someVariable;
	}
}
