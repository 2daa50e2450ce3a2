/**
 * Fixed label strings for the interface, looked up by position.
 */
public interface TextLabels
{
	static final String [] labels =
	{
		"", "点播", "开启",
		"确定",
		"返回"
	};
}
