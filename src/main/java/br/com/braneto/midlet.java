/*
 * Declares an empty class whose no-argument constructor does nothing.
 */
package br.com.braneto;

public class midlet {

	public midlet(){
		
	}
}
