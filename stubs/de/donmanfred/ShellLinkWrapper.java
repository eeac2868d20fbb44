// Stand-in for the B4J ShellLinkWrapper library: writes Windows .lnk shortcuts through mslinks.
package de.donmanfred;

import anywheresoftware.b4a.BA;
import java.io.File;
import java.io.IOException;
import mslinks.ShellLink;

public class ShellLinkWrapper {
	String iconLocation, arguments, description, destinationPath, name, target;

	public void Initialize3(BA ba) {
	}

	public String getSystemDirecory(String folder) {
		File f = new File(System.getProperty("user.home"), Character.toUpperCase(folder.charAt(0)) + folder.substring(1));
		f.mkdirs();
		return f.getPath();
	}

	public void setIconLocation(String iconLocation) {
		this.iconLocation = iconLocation;
	}

	public void setArguments(String arguments) {
		this.arguments = arguments;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDestinationPath(String destinationPath) {
		this.destinationPath = destinationPath;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void save() throws IOException {
		ShellLink link = new ShellLink();
		link.createLinkInfo().setLocalBasePath(target);
		link.setIconLocation(iconLocation).setCMDArgs(arguments).setName(description);
		link.saveTo(new File(destinationPath, name + ".lnk").getPath());
	}
}
