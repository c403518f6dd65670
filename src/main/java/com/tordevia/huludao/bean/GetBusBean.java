/*
 * Holds a server reply made of two string fields, RETCODE and RETMSG, plus a list of CITYS
 * records, each holding seven string fields. No method checks or converts a value, so every field
 * reads back exactly as it was set.
 */
package com.tordevia.huludao.bean;

import java.util.ArrayList;
import java.util.List;

public class GetBusBean {
	private String RETCODE;
	private String RETMSG;
	/**
	 * Starts as an empty ArrayList, so getCITYS returns a non-null list until setCITYS replaces
	 * it, possibly with null. The field and the nested type share the name CITYS, which Java
	 * allows because types and variables live in separate namespaces.
	 */
	private List<CITYS> CITYS = new ArrayList<CITYS>();

	public String getRETCODE() {
		return RETCODE;
	}

	public void setRETCODE(String rETCODE) {
		RETCODE = rETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}

	public void setRETMSG(String rETMSG) {
		RETMSG = rETMSG;
	}

	public List<CITYS> getCITYS() {
		return CITYS;
	}

	public void setCITYS(List<CITYS> cITYS) {
		CITYS = cITYS;
	}

	public static class CITYS {
		private String CITYNO;
		private String CITYNAME;
		private String ANDRIONPACKAGE;
		private String ANDRIONURL;
		private String IOSSCHEMES;
		private String IOSURL;
		private String SSCITYCODE;

		public String getCITYNO() {
			return CITYNO;
		}

		public void setCITYNO(String cITYNO) {
			CITYNO = cITYNO;
		}

		public String getCITYNAME() {
			return CITYNAME;
		}

		public void setCITYNAME(String cITYNAME) {
			CITYNAME = cITYNAME;
		}

		public String getANDRIONPACKAGE() {
			return ANDRIONPACKAGE;
		}

		public void setANDRIONPACKAGE(String aNDRIONPACKAGE) {
			ANDRIONPACKAGE = aNDRIONPACKAGE;
		}

		public String getANDRIONURL() {
			return ANDRIONURL;
		}

		public void setANDRIONURL(String aNDRIONURL) {
			ANDRIONURL = aNDRIONURL;
		}

		public String getIOSSCHEMES() {
			return IOSSCHEMES;
		}

		public void setIOSSCHEMES(String iOSSCHEMES) {
			IOSSCHEMES = iOSSCHEMES;
		}

		public String getIOSURL() {
			return IOSURL;
		}

		public void setIOSURL(String iOSURL) {
			IOSURL = iOSURL;
		}

		public String getSSCITYCODE() {
			return SSCITYCODE;
		}

		public void setSSCITYCODE(String sSCITYCODE) {
			SSCITYCODE = sSCITYCODE;
		}

	}
}
