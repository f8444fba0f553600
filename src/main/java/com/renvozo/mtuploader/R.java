package com.renvozo.mtuploader;

public final class R {
	private R() {
	}

	public static final class string {
		public static final int app_name=0x7F1001A7;

		private string() {
		}
	}
}
