/**
 * Resource paths of four MIDI tracks with their byte sizes, indexed by track.
 */
public interface MusicResources
{
	final static String [] trackPaths = 
	{
		"/start.mid", "/main.mid", "/win.mid", "/lose.mid"
	};

	final static int [] trackSizes =
	{
		2664, 4261, 241, 316
	};
}
