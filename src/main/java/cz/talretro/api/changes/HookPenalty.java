/*
 * Reasons a hook call is penalised, each with a failure flag and a score; calculate folds one
 * call's outcome into a hook's running penalty, capped at MAXIMAL_HOOK_PENALTY.
 */
package cz.talretro.api.changes;

public enum HookPenalty {
   PERMANENT_REDIRECT(true, 30),
   BAD_STATUS_CODE_IN_RESPONSE(true, 20),
   RESPONSE_HAD_BIG_BODY(false, 10),
   REQUEST_TOOK_TOO_LONG(false, 60),
   REQUEST_TIMED_OUT(true, 120),
   REQUEST_EXCEPTION(true, 180),
   SERVER_ERROR_RESPONSE(true, 300),
   INTERNAL_ERROR(true, 600);

   public static final int MAXIMAL_HOOK_PENALTY = 7200;
   public static final long MAX_REQUEST_TIME_WITHOUT_PENALTY = 15000;
   public static final int MAX_BODY_LENGTH_WITHOUT_PENALTY = 1024;

   public final boolean isFailure;
   public final int score;

   HookPenalty(boolean isFailure, int score) {
      this.isFailure = isFailure;
      this.score = score;
   }

   /**
    * With current 100: success plus increment 10 gives 100/2 + 10 = 60, failure plus 20 gives 120,
    * and success with increment 0 resets to 0.
    */
   public static int calculate(int currentPenalty, boolean isFailure, int penaltyIncrement) {
      if (penaltyIncrement == 0 && !isFailure) {
         return 0;
      }

      // a non-failing call halves the accumulated penalty
      int basePenalty = isFailure ? currentPenalty : (currentPenalty / 2);

      return Math.min(MAXIMAL_HOOK_PENALTY, basePenalty + penaltyIncrement);
   }
}
