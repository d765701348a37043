/*
 * Defines two shared string constants: a save-data notify action and a package name.
 */
package com.selvavia.shell.data;

public class Constants {

    public static final String SAVE_DATA_NOTIFY = "com.selvavia.gamespace.SAVE_DATA";
    public static final String GAME_SPACE_PACKAGE_NAME = "com.selvavia.gamespace";
}
