/*
 * Serializable holder of login credentials: user name, password and an optional one-time password.
 * The two-argument constructor leaves the one-time password null, setters replace any value, and
 * the getters expose login as user and heslo as password.
 */
package cz.talretro.client;

import java.io.Serializable;

public class KonektorAuthenticator implements Serializable {

   private static final long serialVersionUID = -4324717683581281805L;

   private String login;
   private String heslo;
   private String otp;

   public KonektorAuthenticator(String login, String heslo) {
      this.login = login;
      this.heslo = heslo;
   }

   public KonektorAuthenticator(String login, String heslo, String otp) {
      this.login = login;
      this.heslo = heslo;
      this.otp = otp;
   }

   public String getUser() {
      return login;
   }

   public String getPassword() {
      return heslo;
   }

   public String getOTP() {
      return otp;
   }

   public void setUser(String user) {
      this.login = user;
   }

   public void setPassword(String password) {
      this.heslo = password;
   }

   public void setOTP(String otp) {
      this.otp = otp;
   }
}
