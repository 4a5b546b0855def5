/*
 * Joins three fixed number parts with dots into one version string.
 */
package ui;

class Version
{
	public static String getVersionString()
	{
		String major = "0";
		String minor = "7";
		String bugfix = "4";
		
		return(
			major + '.' +
			minor + '.' +
			bugfix
		);
	}
}
