// Stand-in for the app's web service (not the real server): the account answers (register, recover, verify, profile), computed from the request and the state.
package stubs;

import com.google.gson.JsonObject;

/**
 * One static method per account web-service name; WebServiceStub maps the names to them. Mails are not sent: the
 * codes they would carry are kept on the user (StubUser.verificationCode, recoveryCode) for tests to read.
 */
final class AccountHandlers {
    /** How long (seconds) after a verification or recovery mail another one is refused. */
    static final long MAIL_INTERVAL_SECONDS = 60;
    /** The points that both users get when a new user registers with a referral code. */
    static final int REFERRAL_POINTS = 50;

    private AccountHandlers() {
    }

    /**
     * register (RegisterRequest: requestTimestamp in epoch seconds, origin, and either facebookId alone or register
     * {firstname, name, email, gender M/F, birthdate yyyy-MM-dd, street, zip, country, newsletter, facebookId,
     * godfatherCode}). HTTP 409 when requestTimestamp is more than 24 h from the server's clock.
     * With facebookId alone: the user with that Facebook id, moved to the signing-in installation as by confirmRecovery, {"status":200,"user":..,"gifts":[..],
     * "campaignScanCredits":[..]}; {"status":404} for an unknown id (the app then shows the form).
     * With the form: a new, unverified user with a verification code, {"status":200,"user":..,"gifts":[],
     * "campaignScanCredits":[],"usedTimestamp":epochSeconds or 0}; {"status":400} for a missing name, a bad e-mail,
     * gender or birth date; {"status":201} when the e-mail has an account (a recovery code is issued for it, as by
     * sendRecoveryMail: the app's form answers 201 with the recovery-code dialog for that e-mail, while a 409 reaches
     * it only as the HTTP time conflict below); {"status":202} when that account was made with Facebook; {"status":204} for an unknown
     * godfatherCode, {"status":205} for one already used; {"status":206} for a Belgian zip that is not 1000-9999.
     * A valid godfatherCode gives both users REFERRAL_POINTS.
     */
    static Reply register(JsonObject request, StubState state) {
        if (Handlers.clockIsOff(request)) {
            return Reply.http(409);
        }
        JsonObject form = request.has("register") && request.get("register").isJsonObject() ? request.getAsJsonObject("register") : null;
        if (form == null) {
            StubUser user = userByFacebookId(state, Json.string(request, "facebookId"));
            if (user == null) {
                return Reply.status(404);
            }
            user.installation = Json.string(request, "activeAppInstallationId");
            return withAccount(Reply.status(Reply.OK), user);
        }
        String email = Json.string(form, "email");
        String gender = Json.string(form, "gender");
        String birthdate = Json.string(form, "birthdate");
        if (isBlank(Json.string(form, "firstname")) || isBlank(Json.string(form, "name")) || !isEmail(email)
                || !("M".equals(gender) || "F".equals(gender)) || birthdate == null || !birthdate.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return Reply.status(400);
        }
        StubUser existing = state.userByEmail(email);
        if (existing != null) {
            if (existing.facebookId != null) {
                return Reply.status(202);
            }
            issueRecoveryCode(existing);
            return Reply.status(201);
        }
        String code = Json.string(form, "godfatherCode");
        StubUser godfather = code == null ? null : userByGodfatherCode(state, code);
        if (code != null && godfather == null) {
            return Reply.status(204);
        }
        if (godfather != null && godfather.godfatherCodeUsedTimestamp != 0) {
            return Reply.status(205);
        }
        String zip = Json.string(form, "zip");
        if ("BE".equals(Json.string(form, "country")) && (zip == null || !zip.matches("[1-9]\\d{3}"))) {
            return Reply.status(206);
        }

        StubUser user = state.addUser(Json.string(form, "firstname"), Json.string(form, "name"), email, godfather == null ? 0 : REFERRAL_POINTS);
        user.gender = gender;
        user.birthdate = birthdate;
        user.street = Json.string(form, "street");
        user.zip = zip;
        user.country = Json.string(form, "country");
        user.facebookId = Json.string(form, "facebookId");
        user.legalAccepted = true;
        user.verificationMailSent = now();
        Reply reply = withAccount(Reply.status(Reply.OK), user);
        if (godfather != null) {
            godfather.points += REFERRAL_POINTS;
            godfather.godfatherCodeUsedTimestamp = now();
            godfather.godfatherCodeUsedBy = user.id;
            reply.body.addProperty("usedTimestamp", godfather.godfatherCodeUsedTimestamp);
        }
        return reply;
    }

    /**
     * sendRecoveryMail (SendRecoveryMailRequest: email): issues a recovery code for the account with that e-mail,
     * {"status":200}; {"status":201} when no account has it, {"status":202} when the account was made with Facebook,
     * {"status":203} when a code was issued less than a minute ago.
     */
    static Reply sendRecoveryMail(JsonObject request, StubState state) {
        StubUser user = state.userByEmail(Json.string(request, "email"));
        if (user == null) {
            return Reply.status(201);
        }
        if (user.facebookId != null) {
            return Reply.status(202);
        }
        if (user.recoveryCode != null && now() - user.recoveryCodeIssued < MAIL_INTERVAL_SECONDS) {
            return Reply.status(203);
        }
        issueRecoveryCode(user);
        return Reply.status(Reply.OK);
    }

    /**
     * confirmRecovery (ConfirmRecoveryRequest: email, recoveryCode, requestTimestamp): the account, once per code,
     * {"status":200,"user":..,"gifts":[..],"campaignScanCredits":[..]}; {"status":201} when the e-mail has no account
     * or the code is not its last recovery code. HTTP 409 when requestTimestamp is more than 24 h off.
     */
    static Reply confirmRecovery(JsonObject request, StubState state) {
        if (Handlers.clockIsOff(request)) {
            return Reply.http(409);
        }
        StubUser user = state.userByEmail(Json.string(request, "email"));
        String code = Json.string(request, "recoveryCode");
        if (user == null || user.recoveryCode == null || !user.recoveryCode.equalsIgnoreCase(code == null ? "" : code.trim())) {
            return Reply.status(201);
        }
        user.recoveryCode = null;
        user.installation = Json.string(request, "activeAppInstallationId");
        return withAccount(Reply.status(Reply.OK), user);
    }

    /**
     * checkVerification (CheckVerificationRequest, no fields of its own): {"status":200} when the user's e-mail is
     * verified, {"status":201} when not; {"status":4} for no user, an unknown user or a wrong hash.
     */
    static Reply checkVerification(JsonObject request, StubState state) {
        StubUser user = state.authenticate(request);
        if (user == null) {
            return Reply.status(Reply.LOGGED_OUT);
        }
        return Reply.status(user.verified ? Reply.OK : 201);
    }

    /**
     * sendVerificationMail (SendVerificationMailRequest, no fields of its own): "sends" the user's verification code
     * again, {"status":200}; {"status":201} when one was sent less than a minute ago, {"status":202} when the user
     * is verified, {"status":203} when the user has no e-mail; {"status":4} for an unknown user or a wrong hash.
     */
    static Reply sendVerificationMail(JsonObject request, StubState state) {
        StubUser user = state.authenticate(request);
        if (user == null) {
            return Reply.status(Reply.LOGGED_OUT);
        }
        if (user.verified) {
            return Reply.status(202);
        }
        if (isBlank(user.email)) {
            return Reply.status(203);
        }
        if (now() - user.verificationMailSent < MAIL_INTERVAL_SECONDS) {
            return Reply.status(201);
        }
        user.verificationMailSent = now();
        return Reply.status(Reply.OK);
    }

    /**
     * verifyUser (VerifyUserRequest: verificationCode, from the link of the verification mail): marks the user
     * verified when the code is the user's, {"status":200}; {"status":201} when no user has that code,
     * {"status":202} when it is another user's, {"status":203} when the user is verified already; {"status":4} for
     * an unknown user or a wrong hash.
     */
    static Reply verifyUser(JsonObject request, StubState state) {
        StubUser user = state.authenticate(request);
        if (user == null) {
            return Reply.status(Reply.LOGGED_OUT);
        }
        if (user.verified) {
            return Reply.status(203);
        }
        String code = Json.string(request, "verificationCode");
        if (user.verificationCode.equals(code)) {
            user.verified = true;
            return Reply.status(Reply.OK);
        }
        for (StubUser other : state.users()) {
            if (other.verificationCode.equals(code)) {
                return Reply.status(202);
            }
        }
        return Reply.status(201);
    }

    /**
     * updateUser (UpdateUserRequest: update {firstname, name, email, gender, birthdate, street, zip, country,
     * facebookId}, absent fields kept): the changed user, {"status":200,"user":..}; a new e-mail makes the user
     * unverified with a new verification code. {"status":400} for an empty name, a bad e-mail, gender or birth
     * date; {"status":402} when the new e-mail has another account; {"status":206} when the facebookId is another
     * account's (the rest is stored, not the id); {"status":404} for an unknown user, {"status":401} for a wrong
     * hash.
     */
    static Reply updateUser(JsonObject request, StubState state) {
        StubUser user = state.user(Json.integer(request, "user", -1));
        if (user == null) {
            return Reply.status(404);
        }
        if (!user.hash().equals(Json.string(request, "hash"))) {
            return Reply.status(401);
        }
        JsonObject update = request.has("update") && request.get("update").isJsonObject() ? request.getAsJsonObject("update") : new JsonObject();
        String firstName = Json.string(update, "firstname");
        String surname = Json.string(update, "name");
        String email = Json.string(update, "email");
        String gender = Json.string(update, "gender");
        String birthdate = Json.string(update, "birthdate");
        if (update.has("firstname") && isBlank(firstName) || update.has("name") && isBlank(surname)
                || email != null && !isEmail(email) || gender != null && !("M".equals(gender) || "F".equals(gender))
                || birthdate != null && !birthdate.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return Reply.status(400);
        }
        StubUser owner = email == null ? null : state.userByEmail(email);
        if (owner != null && owner != user) {
            return Reply.status(402);
        }
        String facebookId = Json.string(update, "facebookId");
        StubUser linked = userByFacebookId(state, facebookId);
        boolean partly = linked != null && linked != user;

        user.firstName = firstName != null ? firstName : user.firstName;
        user.surname = surname != null ? surname : user.surname;
        if (email != null && !email.equalsIgnoreCase(user.email)) {
            user.email = email;
            user.verified = false;
            user.verificationCode = StubUser.newCode();
            user.verificationMailSent = now();
        }
        user.gender = gender != null ? gender : user.gender;
        user.birthdate = birthdate != null ? birthdate : user.birthdate;
        user.street = update.has("street") ? Json.string(update, "street") : user.street;
        user.zip = update.has("zip") ? Json.string(update, "zip") : user.zip;
        user.country = update.has("country") ? Json.string(update, "country") : user.country;
        if (facebookId != null && !partly) {
            user.facebookId = facebookId;
        }
        Reply reply = Reply.status(partly ? 206 : Reply.OK);
        reply.body.add("user", user.toJson());
        return reply;
    }

    /** Adds the account fields of register and confirmRecovery: user, gifts and campaignScanCredits. */
    private static Reply withAccount(Reply reply, StubUser user) {
        reply.body.add("user", user.toJson());
        reply.body.add("gifts", user.gifts.deepCopy());
        reply.body.add("campaignScanCredits", user.campaignScanCredits.deepCopy());
        return reply;
    }

    private static void issueRecoveryCode(StubUser user) {
        user.recoveryCode = StubUser.newCode();
        user.recoveryCodeIssued = now();
    }

    private static StubUser userByFacebookId(StubState state, String facebookId) {
        for (StubUser user : state.users()) {
            if (facebookId != null && facebookId.equals(user.facebookId)) {
                return user;
            }
        }
        return null;
    }

    private static StubUser userByGodfatherCode(StubState state, String code) {
        for (StubUser user : state.users()) {
            if (code.equalsIgnoreCase(user.godfatherCode)) {
                return user;
            }
        }
        return null;
    }

    private static boolean isEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
