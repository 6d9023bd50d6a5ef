/*
 * Gson model for the side menu: rows of LeftMenuCell lists, plus a banner image and link for
 * online study.
 */
package com.valmefen.models;

import java.util.ArrayList;

public class LeftMenu extends BaseModels{
	
	public ResData res_data;

	public class ResData {
		public LeftExtraCell extra;
		public ArrayList<ArrayList<LeftMenuCell>> menu;
		
		public class LeftExtraCell {
			public OnlineStudy onlineStudy;
			
			public class OnlineStudy {
				public String img;
				public String url;
			}
		}
	}
}
