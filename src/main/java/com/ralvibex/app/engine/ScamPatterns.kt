/*
 * Holds one compiled, case-insensitive regex per scam cue, each a public val built once when the
 * object is first used. Patterns mix Spanish and English wording and contain no accented letters,
 * so text such as "trámite" only matches after its marks are stripped the way TextFold.fold does.
 * Several patterns come in pairs of cue and counter-cue or cue and context, such as FEE_DEMAND
 * against NO_FEE, or IMMIGRATION_THREAT beside IMMIGRATION_CONTEXT. The object itself does no
 * scoring or combining.
 */
package com.ralvibex.app.engine

/*
 * Detection patterns, written lowercase and without accents; every pattern
 * matches case-insensitively.
 */
object ScamPatterns {

    /**
     * Shared so every pattern built through r gets the same case-insensitive flag.
     */
    private val ic = setOf(RegexOption.IGNORE_CASE)

    /**
     * Compiles p at once, so a malformed pattern fails when the object initializes rather than at
     * the first match.
     */
    private fun r(p: String): Regex = Regex(p, ic)

    /**
     * Matches a payment demand or a large bare amount: "$1,500" hits the comma-group branch and
     * "$2000" the four-digit branch, while "$500" alone matches only after "son" or "es de".
     */
    val FEE_DEMAND = r("(tienes|tiene|debes|debe|necesitas|necesita|ocupas|ocupa|hay) que (pagar|depositar|enviar|mandar|transferir)|(necesitas|ocupas|debes) (pagar|depositar|enviar|mandar|transferir)|(pagar|depositar|deposito|enviar|mandar|transferir) (el |un |la |tu |los |las |su )?(pago|dinero|deposito|cuota|\\$)|\\bcuotas?\\b|\\bcobro\\b|\\bcobramos\\b|\\bcobran\\b|gastos de (visa|tramite|papeles|proceso|contrat|viaje)|costo (de|del|total)|te cuesta|cuesta \\$|son \\$\\s?\\d|es de \\$\\s?\\d{3,}|\\$\\s?\\d{1,3}(,\\d{3})+|\\$\\s?\\d{4,}|(visa|processing|recruit\\w*|placement|application) fee|you (have to|must|need to) pay|pay (us|me) ")

    /**
     * The "no ... cobr" stem covers cobrar, cobran and cobramos, so "no te van a cobrar" matches.
     * "no es gratis" and "if you don't pay" insist on the fee, so they do not count as a refusal.
     */
    val NO_FEE = r("sin costo|(?<!no es )gratis|no (te )?(deben |debe |van a |vamos a )?cobr|no cobramos|no tiene costo|no (debes|tienes que|tiene que) pagar|nunca (te )?cobr|free of charge|no fee|no cost|never charge|(?<!if you )do not (have to )?pay|(?<!if you )don'?t (have to )?pay|should not (be )?charge")

    /**
     * Stems such as "reclut" and "trabajo" also hit longer words (reclutador, trabajos), while
     * "job" and "work" need whole words.
     */
    val JOB_CONTEXT = r("visa|h-?2[ab]|contrato|trabajo|empleo|permiso|papeles|tramite|solicitud|reclut|colocacion|cupo|lugares|\\bjob\\b|\\bwork\\b|permit|paperwork|recruit|application|\\bspot|hiring")

    /**
     * "aviso a la migra" and "call immigration" both match; the trailing boundary after the agency
     * names stops a match that ends partway through a longer word.
     */
    val IMMIGRATION_THREAT = r("te (van a |vamos a |pueden |podemos |podrian )?deportar|te deportan|vas a ser deportad|deportacion inmediata|llamar(emos)? a (la )?(migra|migracion|inmigracion|ice)\\b|(llamo|llamamos|avisamos|reportamos|reporto|aviso) a (la )?(migra|migracion|inmigracion|ice)\\b|cancelar(emos|an)? (tu|la) visa|te (van a )?cancel\\w+ (la|tu) visa|orden de arresto|te (van a |vamos a )?arrest\\w+|vas a (ir a )?(la )?carcel|(will|going to) (deport|arrest)|call (ice|immigration)|report (you )?to (ice|immigration)|you (will|could|can) be (deported|arrested)|arrest warrant|could be deported")

    /**
     * "cripto\w*" takes criptomoneda and similar, while "giro" and "oxxo" must stand as whole
     * words.
     */
    val PAYMENT_UNTRACEABLE = r("tarjetas? de regalo|gift ?cards?|tarjeta de itunes|google play card|western union|moneygram|\\bgiro\\b|bitcoin|cripto\\w*|deposito en (efectivo|oxxo)|\\boxxo\\b|\\bwire\\b|wire transfer|transferencia internacional")

    /**
     * "cash ?app" accepts both "cashapp" and "cash app"; PayPal counts only in its friends mode.
     */
    val PAYMENT_APP = r("\\bzelle\\b|cash ?app|\\bvenmo\\b|paypal (amigos|friends)")

    /**
     * Boundaries keep imperatives like "manda" from firing inside longer words such as "mandato".
     */
    val SEND_VERB = r("\\b(manda|mandame|mandalo|envia|enviame|enviamelo|deposita|depositame|transfiere|transfierelo|pagame)\\b|(tienes que|debes|necesitas|ocupas|hay que) (mandar|enviar|depositar|transferir|pagar)|\\bsend (me|us|it|the|payment|money|funds|a|\\$)|you (must|have to|need to) (send|pay)")

    /**
     * Covers notario, notaria and their plurals; the optional "a" takes feminine titles such as
     * "asesora de inmigracion".
     */
    val NOTARIO_WORD = r("\\bnotari[oa]s?\\b|\\bnotary\\b|(consultor|gestor|asesor|agente)a? de inmigracion|immigration (consultant|agent)")

    /**
     * "visa", "daca", "tps" and "permit" need whole words, while "permiso" and "tramite" match
     * anywhere, so "tramites" counts.
     */
    val IMMIGRATION_CONTEXT = r("permiso|papeles|residencia|green ?card|ciudadania|asilo|\\bdaca\\b|\\btps\\b|\\bvisa\\b|inmigracion|tramite|\\bpermit\\b|citizenship|asylum|immigration|paperwork")

    /**
     * "quedan 3" and "en las proximas 48 horas" match through the digit branches, which accept any
     * hour count.
     */
    val URGENCY = r("urgente|hoy mismo|ahora mismo|ya mismo|ultima oportunidad|ultimo dia|solo quedan|quedan \\d+|cupos? limitados?|lugares limitados|antes de que se acaben?|(en|dentro de) (las )?(proximas )?\\d+ horas|apartar (tu|el) (lugar|cupo)|pagar hoy|paga hoy|(si no pagas|si no depositas) hoy|today only|last chance|only \\d+ (spots|left)|limited spots|act now|right now|within 24 hours|\\burgent\\b|pay today|by today")

    /**
     * "don'?t" also accepts "dont tell anyone", written without the apostrophe.
     */
    val SECRECY = r("no (le )?(digas|cuentes|comentes|avises|menciones|platiques) a (nadie|tu familia)|es (un )?secreto|no hables con nadie|tampoco le digas|solo entre nosotros|don'?t tell (anyone|your)|keep (this|it) (a )?secret|between us")

    /**
     * Needs a request verb and a sensitive item within 25 characters, in either order: "mandame
     * una foto de tu pasaporte" matches with a 15-character gap.
     */
    val SENSITIVE_REQUEST = r("(manda|mandame|envia|enviame|pasame|dame|necesito|ocupo|requiero|send( me)?) .{0,25}(pasaporte|seguro social|social security|\\bssn\\b|\\bnss\\b|contrasena|password|codigo de (verificacion|seguridad)|verification code|\\bpin\\b|numero de (tarjeta|cuenta)|card number|licencia de manejar|identificacion)|(pasaporte|passport|seguro social|social security).{0,25}(manda|envia|enviame|send)")

    /**
     * "me quedo con tu pasaporte" matches, because " con " fits the 20-character gap and "tu " is
     * optional.
     */
    val DOCUMENT_HOLD = r("(me|nos) (los |lo )?(quedo|quedamos|guardo|guardamos|retengo|retenemos|dejas|dejan|entregas|entregan|das) .{0,20}(tu |su |el )?(pasaporte|documentos|papeles)|(quedarme|quedarnos|guardar|retener|dejar) .{0,15}(tu |su |el )?(pasaporte|documentos)|(hold|keep|retain|hand over) (your|the) (passport|documents)|(give|leave) (me|us) your passport")

    /**
     * Matches phrasing such as "te habla de la oficina de inmigracion"; "irs" and "uscis" must be
     * whole words.
     */
    val AUTHORITY_CLAIM = r("(somos|soy|llamo|hablo|le habla|te habla) (de|del|desde) (la )?(oficina|departamento|servicio|agencia) (de )?(inmigracion|migracion|trabajo|impuestos|gobierno)|\\buscis\\b|\\birs\\b|departamento de trabajo|department of labor|oficial de inmigracion|immigration officer|agencia del gobierno|government agency|(i am|this is) (from|with) (the )?(immigration|uscis|irs|department of labor|government)")

    /**
     * Whole-word "casa", "renta", "rent" and "room" skip "casado" and "rental"; "rentar" and
     * "alquil\w*" catch verb forms.
     */
    val HOUSING_CONTEXT = r("\\brenta\\b|rentar|alquil\\w*|cuarto|recamara|habitacion|apartamento|\\bdepa\\b|\\bcasa\\b|vivienda|\\btrailer\\b|\\broom\\b|apartment|\\brent\\b")

    /**
     * A down-payment word and a payment channel may come in either order within 30 characters, as
     * in "manda el deposito".
     */
    val HOUSING_CASH_FIRST = r("antes de (verlo|ver|que lo veas|llegar|ir|firmar)|sin (verlo|ver|conocer)|apart(ar|a) (tu|el|con)|reserv\\w+ (con|tu|el)|(deposit\\w*|enganche|adelanto) .{0,30}(envi|mand|zelle|cash ?app|transfer|western|efectivo|giro)|(envi|mand|zelle|cash ?app|transfer|western).{0,30}(deposito|enganche|adelanto)|send .{0,20}deposit|deposit .{0,20}(before|sight|zelle|cash ?app|wire)|before (you )?(see|seeing|visit)")

    /**
     * The hourly branch takes $30 to $99: "$45 por hora" matches, but "$25 la hora" and
     * "$100/hora" do not.
     */
    val TOO_GOOD = r("garantiz|asegurad\\w+ (el )?(trabajo|empleo|contrato)|trabajo (seguro|asegurado)|contrato asegurado|visa (segura|asegurada|garantizada)|sin experiencia|dinero facil|no necesitas (experiencia|papeles|ingles)|\\$\\s?(3\\d|[4-9]\\d)\\s*(la|por|/)\\s*hora|guaranteed|no experience|easy money")

    /**
     * Dots are escaped, so only the literal shortener domains match.
     */
    val SHORT_LINK = r("bit\\.ly|tinyurl|t\\.co/|wa\\.me|goo\\.gl|cutt\\.ly|shorturl|rb\\.gy")

    /**
     * "no necesitas ir al consulado" matches, because the article slot may be left empty.
     */
    val NO_INTERVIEW = r("sin (la )?entrevista|no (necesitas|ocupas|requieres|hay|tienes que (ir|hacer)|vas a (ir|necesitar)) (a |una |la |de )?(entrevista|ir al consulado|cita)|sin (ir|pasar|cita) (al|por el|en el) consulado|visa sin (cita|consulado)|saltarte? (la )?entrevista|no (consulate )?interview|without (a |an |the )?(consulate )?interview|skip the interview|no need (for|to go to) (an |the )?(interview|consulate)")

    /**
     * "10% de tu sueldo" and "15 por ciento de cada cheque" match through the one-or-two-digit
     * percentage branch.
     */
    val WAGE_SHARE = r("pago de juego|\\bjuego de (pago|\\$)|(un )?\\d{1,2} ?(%|por ciento) (de )?(tu |su |cada )?(sueldo|salario|pago|cheque|paga)|(parte|porcentaje|comision) (de )?(tu |su |cada )?(sueldo|salario|pago|cheque|paga)|(me|nos) (das|dan|pagas|pagan|mandas|mandan|depositas) .{0,25}(cheque|sueldo|salario)|(part|percent\\w*|share|cut) of (your|each) (pay|paycheck|wages|salary|check)|give (me|us) .{0,20}(paycheck|wages)")
}
