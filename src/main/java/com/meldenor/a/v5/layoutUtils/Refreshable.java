/*
 * Holds only a package-private nested interface declaring a single no-argument refresh method.
 */
package com.meldenor.a.v5.layoutUtils;

public class Refreshable {
	
	interface refreshable {
		public void refresh() ;
	}

}
