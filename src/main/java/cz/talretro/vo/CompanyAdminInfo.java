/*
 * Holds one company administrator read from XML: the element text fills username and the role
 * attribute fills role, with no setters to change either.
 */
package cz.talretro.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

@SuppressWarnings("javadoc")
public class CompanyAdminInfo implements Serializable {

	private static final long serialVersionUID = -921491055412825881L;
	
	@XmlValue
	private String username;
	
	@XmlAttribute
	private String role;

	public String getUsername() {
		return username;
	}

	public String getRole() {
		return role;
	}
}
