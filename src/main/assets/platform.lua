-- channel settings read by FileUtils.getPlatformString
ZQB_AD = "bd10001"
