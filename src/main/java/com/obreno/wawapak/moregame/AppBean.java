/*
 * Holds the display and download data for one listed game: name, description, download URL,
 * package name, version, sizes, counts and a state code. DLTask reads the URL, package name,
 * version and round size from a bean, and writes fileSize back while it prepares a download.
 * Equality depends only on gameUrl, so two beans with the same URL count as the same app when
 * AppQueue searches with equals.
 */
package com.obreno.wawapak.moregame;

public class AppBean
{
  private int state;
  private String gameName;
  private String gameDes;
  private String gameUrl;

  private int hallId;
  /**
   * DLTask compares this value with the saved file length; when they differ, a resumed download
   * restarts from byte 0 and this value becomes the expected length.
   */
  private int gameRoundSize;

  private int downSize;
  private int hots;

  private int downLoadCount;
  
  private String gameIntroduce;

  private int gameScreenShotCount;

  public int getDownLoadCount() {
    return downLoadCount;
  }

  public void setDownLoadCount(int downLoadCount) {
    this.downLoadCount = downLoadCount;
  }

  public int getHallId() {
    return hallId;
  }

  public void setHallId(int hallId) {
    this.hallId = hallId;
  }

  public int getGameRoundSize() {
    return gameRoundSize;
  }

  public void setGameRoundSize(int gameRoundSize) {
    this.gameRoundSize = gameRoundSize;
  }

  public int getGameScreenShotCount() {
    return gameScreenShotCount;
  }

  public void setGameScreenShotCount(int gameScreenShotCount) {
    this.gameScreenShotCount = gameScreenShotCount;
  }

  public int getGameIconId() {
    return gameIconId;
  }

  public void setGameIconId(int gameIconId) {
    this.gameIconId = gameIconId;
  }

  public int getHots() {
    return hots;
  }

  public void setHots(int hots) {
    this.hots = hots;
  }

  public String getGameIntroduce() {
    return gameIntroduce;
  }

  public void setGameIntroduce(String gameIntroduce) {
    this.gameIntroduce = gameIntroduce;
  }

  public String getGameVersion() {
    return gameVersion;
  }

  public void setGameVersion(String gameVersion) {
    this.gameVersion = gameVersion;
  }

  public String getPackageName() {
    return packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public String getGameSize() {
    return gameSize;
  }

  public void setGameSize(String gameSize) {
    this.gameSize = gameSize;
  }

  public int getDownSize() {
    return downSize;
  }

  public void setDownSize(int downSize) {
    this.downSize = downSize;
  }

  private String gameVersion;
  private String packageName;
  private String gameSize;

  private int gameIconId;
  
  /**
   * Starts at 1024 until set; DLTask overwrites it with the content length divided by 1024, so
   * 2,097,152 bytes becomes 2048.
   */
  private int fileSize = 1024;

  public String getGameName()
  {
    return gameName;
  }

  public void setGameName(String gameName)
  {
    this.gameName = gameName;
  }

  public String getGameDes()
  {
    return gameDes;
  }

  public void setGameDes(String gameDes)
  {
    this.gameDes = gameDes;
  }

  public int getFileSize() {
    return fileSize;
  }

  public void setFileSize(int dESSize) {
    fileSize = dESSize;
  }

  public String getGameUrl()
  {
    return gameUrl;
  }

  public void setGameUrl(String url)
  {
    this.gameUrl = url;
  }

  public int getState()
  {
    return state;
  }

  public void setState(int state)
  {
    this.state = state;
  }

  @Override
  public boolean equals(Object o){
    if(o instanceof AppBean){
      // Throws NullPointerException when this bean's gameUrl is null; a null argument fails
      // instanceof and returns false.
      return gameUrl.equals(((AppBean)o).getGameUrl());
    }
    return false;
  }

  @Override
  public String toString()
  {
      // Starts with Object's class name and hash, and leaves out gameUrl, the counters and
      // gameRoundSize.
      return super.toString()+":state="+state+";gameName="+gameName+";gameDes="+gameDes+";gameSize="+gameSize+";gameVersion="+gameVersion+";packageName="+packageName+";fileSize="+fileSize+";gameIconId="+gameIconId+";gameHallId="+hallId;
  }

  public AppBean()
  {
    super();
  }

  /**
   * iconUrl is accepted but not stored; dESSize goes into fileSize, and fields not listed here
   * keep their defaults.
   */
  public AppBean(String iconUrl,String gameName,String gameDes,int dESSize,String gameUrl,int state)
  {
    super();
    this.gameName=gameName;
    this.gameDes=gameDes;
    this.fileSize=dESSize;
    this.gameUrl=gameUrl;
    this.state=state;
  }
}
