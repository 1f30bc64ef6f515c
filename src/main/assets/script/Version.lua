-- version settings read by FileUtils.getConfigString
VERSION = "1.0.0"
