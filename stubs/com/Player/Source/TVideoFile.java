// Stand-in for the player SDK's record file entry: a plain holder of one <record> of the platform file.
package com.Player.Source;

public class TVideoFile {
	public String FileName;
	public String sDevId;
	public long StartTime;	// ms since epoch
	public long EndTime;
}
