/*
 * Holds the program's user-facing texts, each constant carrying an English and a French version in
 * its own map keyed by language. A single static field, shared by every constant, selects which
 * version get() returns, and setLanguage changes it for all constants at once. get() reads that
 * field on every call, so texts fetched after a language change come out in the new language.
 * Strings fetched and stored before the change keep the old language.
 */
package fr.melvonor.translation;

import java.util.HashMap;

/**
 * Enum designed to store the text that need to be translated. It encapsulates a
 * HashMap with the language enum as key and the text translated as the value.
 * The current language is saved in the 'current' field as an enumerate and is
 * applied to the field of the HashMap.
 * 
 * 
 */
public enum TranslateEnum
{
	/**
	 * These two constants name the languages themselves, so each language's name is also shown in
	 * the current language, e.g. FRENCH.get() gives "French" under EN and "Français" under FR.
	 */
	ENGLISH("English", "Anglais"),
	FRENCH("French", "Français"),
	/**
	 * Texts that read the same in both languages are still given twice, so get() finds an entry
	 * whichever of the two languages is current.
	 */
	A_ONLY("a-only", "a-only"),
	ABOUT("About", "A propos"),
	ACCESS_POINTS("Access points", "Points d'accès"),
	ADDRESS("Address", "Adresse"),
	ADHOC_STATION("Ad-hoc clients", "Clients Ad-hoc"),
	ALL_AP("Select all APs", "Sélectionner tous les AP"),
	ALL_BRIDGE("Select all bridges", "Sélectionner tous les bridges"),
	ALL_PRODUCTS("All products", "Tous les produits"),
	AP("Access Point", "Point d'accès"),
	APPLY("Apply", "Appliquer"),
	APPLY_ALL("Apply All", "Appliquer à tous"),
	/**
	 * The trailing space lets a caller append a name directly after the text.
	 */
	ASSOCIATED_TO("Associated to ", "Associé à "),
	B_ONLY("b-only", "b-only"),
	BG("mixed-b-g", "mixed-b-g"),
	ASSOCIATE("Association", "Association"),
	BRIDGE("Bridge", "Bridge"),
	BRIDGE_ADHOC("Bridge Ad-Hoc", "Bridge Ad-Hoc"),
	BRIDGE_WIFI_ETH("WiFi/Eth Bridge", "Bridge Wi-Fi/Eth"),
	BROADCAST_GATEWAY("the gateway address is a broadcast", "L'adresse de la passerelle est un broadcast"),
	BROADCAST_IP("the IP address of the product is a broadcast address", "L'adresse IP du produit est une adresse de broadcast"),
	CANCEL("Cancel", "Annuler"),
	/**
	 * In the upgrade code this text is followed directly by a parameter value, then "\r\n", so no
	 * space separates the colon from that value.
	 */
	CANNOT_UPGRADE("This product cannot be upgraded :", "Ce produit ne peut pas être mis à jour :"),
	CHANGE_IP("Change IP", "Changer l'IP"),
	CHANGE_GATEWAY("Change gateway", "Changer la passerelle"),
	CHANGE_SUBNETMASK("Change mask", "Changer le masque"),
	CHANNEL("Channel", "Canal"),
	CLIENTS("Clients", "Clients"),
	CLOSE("Close", "Fermer"),
	CONFIGURE_IP("Configure IP", "Configurer IP"),
	CONFIG_DESC1("IP addresses can be obtained automatically using DHCP or specified explicitly. Using DHCP is preferred if it is available.", "L'adresse IP peut être obtenu automatiquement en utilisant DHCP ou en la spécifiant explicitement. L'utilisation de DHCP est préférable si il est disponible."),
	CONFIG_DESC2("If the IP address in the device list is 0.0.0.0 then a DHCP server is not available.", "Si l'adresse IP dans la liste des produits est 0.0.0.0 alors il n'y a pas de serveur DHCP disponible."),
	CONFIG_ERROR("Configuration Error", "Erreur de configuration"),
	CONFIG_OK("Configuration OK", "Configuration OK"),
	CONFIG_COMPLETE("Configuration complete", "Configuration terminée"),
	CONFIGURING("Configuring...", "En cours de configuration..."),
	CONTACT_US("Contact us", "Nous contacter"),
	DIFFERENT_NETWORK("All the products are not on the same network. Do you want to continue ?", "Tous les produits ne sont pas sur le même réseau. Voulez-vous continuer ?"),
	DISPLAY("Display", "Affichage"),
	DEFAULT_GATEWAY("Default gateway", "Passerelle par défaut"),
	EDIT("Edit", "Edition"),
	ERROR("Error", "Erreur"),
	/**
	 * Ends in ": " because the upgrade thread appends a parameter value, then " : " and a reason
	 * such as UNREACHABLE or TIMEOUT_UPGRADE.
	 */
	ERROR_ON_PRODUCT("Error on product : ", "Erreur sur le produit : "),
	FILE("File", "Fichier"),
	FIRMWARE("Firmware", "Firmware"),
	G_ONLY("g-only", "g-only"),
	GATEWAY("Gateway", "Passerelle"),
	HELP("Help", "Aide"),
	HIDDEN_ITEMS("Hidden items", "Eléments masqués"),
	HIDE_SELECTION("Hide selection", "Masquer la sélection"),
	INCREMENT("Increment", "Incrément"),
	INFORMATION("Information", "Information"),
	INFRASTRUCTURE_STATION("Infrastructure clients", "Clients infrastructure"),
	INVALID_PWD("Invalid password", "Mot de passe invalide"),
	IP_ADDRESS("IP address", "Adresse IP"),
	/**
	 * {0} is a placeholder that get() returns unchanged; a caller must put the conflicting address
	 * in its place before showing the text.
	 */
	IP_CONFLICT("There is an IP address conflict on the address {0}. You cannot upgrade the products with this address.", "Le produit avec l'adresse IP {0} est en conflit avec un autre produit, il ne peut pas être mise à jour."),
	IP_GW_DIFFERENT_NETWORK("IP address and gateway are on different network.", "L'adresse IP et la passerelle sont dans des réseaux différents."),
	LANGUAGE("Language", "Langue"),
	LIST_SCAN("Product scan period", "Période de sondage des produits"),
	MAC_ADDRESS("MAC address", "Adresse MAC"),
	MODEL("Model", "Modèle"),
	FUNCTION("Function", "Fonction"),
	NA("Not applicable", "Non applicable"),
	NAME("Name", "Nom"),
	NETWORK_GATEWAY("the host part of the product gateway address is all 0", "La partie host de la passerelle du produit est entièrement nulle"),
	NETWORK_IP("The host part of the product IP address is all 0", "La partie host de l'adresse IP du produit est entièrement nulle"),
	NEXT_IP("Next IP", "IP suivante"),
	NO_BROWSER("Cannot find browser", "Impossible de trouver le navigateur"),
	NO_FIRMWARE("You must choose a firmware to upgrade the device", "Vous devez choisir un firmware pour mettre à jour le produit"),
	NO_NETWORK("The computer is not connected to the network", "L'ordinateur n'est pas connecté au réseau"),
	NONE("none", "aucune"),
	/**
	 * This text states the rule that a scan or refresh period of 0 turns refreshing off.
	 */
	NOT_REFRESH("Warning : a period of 0 means no refresh", "Attention : une période de 0 signifie pas de rafraîchissement"),
	/**
	 * Like IP_CONFLICT, {0} comes back literally from get() and has to be filled with the product
	 * by the caller.
	 */
	NOT_SNMP_MANAGEABLE("SNMP is not available or activated on the product {0}.", "SNMP n'est pas disponible ou n'est pas activé sur le produit {0}."),
	OBTAIN_AUTO_IP("Obtain an IP address automatically", "Obtenir une adresse IP automatiquement"),
	OTHERS("Unmanageable products", "Produits non administrable"),
	OK("OK", "OK"),
	PASSWORD("Password", "Mot de passe"),
	PHONE_NUMBERS("Phone numbers", "Numéros de téléphone"),
	PREFERENCES("Preferences", "Préférences"),
	PRODUCT("Product", "Produit"),
	PRODUCT_REBOOTING("Properly loaded products are now restarting. This operation can take up to two minutes", "Les produits correctement chargés redémarrent maintenant. Cette opération peut prendre jusqu'à deux minutes"),
	PRODUCTS("product(s)", "produit(s)"),
	PSK("psk", "psk"),
	QUIT("Quit", "Quitter"),
	REFRESH("Refresh", "Actualiser"),
	REMEMBERCHOICE("Do not show this message again.", "Ne plus me prévenir à l'avenir."),
	REVERSE_SELECTION("Reverse selection", "Inverser la sélection"),
	RSSI("RSSI", "RSSI"),
	RSSI_REFRESH("Association refresh period", "Période de rafraîchissement des associations"),
	SECURITY("Security", "Sécurité"),
	SELECT_ALL("Select all", "Sélectionner tout"),
	SELECT_ITEM("You must select at least one item on the list", "Vous devez sélectionner au moins un élément dans la liste"),
	SINGLE_INSTANCE("The application is already running in another window. Aborting.", "L'application s'exécute déjà dans une autre fenêtre. Cette fenêtre-ci va donc se refermer."),
	SNMP_COMMUNITY_READ("SNMP read community", "Communauté SNMP de lecture"),
	SNMP_COMMUNITY_WRITE("SNMP write community", "Communauté SNMP d'écriture"),
	SNMP_RETRY("SNMP retry count", "Nombre de réessai SNMP"),
	SNMP_TIMEOUT("SNMP timeout", "Timeout SNMP"),
	SSID("SSID", "SSID"),
	STARTING("Starting...", "Démarrage..."),
	SUBNET_MASK("Subnet mask", "Masque de sous réseau"),
	TIME_UNIT_MS("ms", "ms"),
	TIME_UNIT_S("s", "s"),
	TIMEOUT_CHECK("Timeout while verifying", "Délai d'attente dépassé pendant la vérification"),
	TIMEOUT_PRODUCT("Product timeout", "Timeout du produit"),
	/**
	 * The upgrade thread logs this after ERROR_ON_PRODUCT when the TFTP transfer throws an
	 * IOException, so it lists the likely causes of a failed transfer rather than one exact error.
	 */
	TIMEOUT_UPGRADE("Timeout, check if password is correct, check if 'Enable TFTP upgrade' is selected, check if the firmware file matches the device", "Délai dépassé, vérifier que le mot de passe soit correct, que 'Enable TFTP upgrade' soit sélectionné dans l'interface web et que le firmware soit compatible avec le produit"),
	TRANSFERING("Transferring...", "Transfert en cours..."),
	TRANSFERT_ERROR("Transfer ERROR", "Transfert ERROR"),
	TRANSFERT_OK("Transfer OK", "Transfert OK"),
	UNASSOCIATED("Unassociated", "Non associés"),
	/**
	 * The SNMP reader stores this text in place of a value that comes back as "Null", so the
	 * stored parameter is shown in the current language at read time.
	 */
	UNAVAILABLE("Unavailable", "Non disponible"),
	UNKNOWN("Unknown", "Inconnu"),
	/**
	 * Logged by the upgrade thread when the HTTP request that enables TFTP on the product fails
	 * with a ConnectException.
	 */
	UNREACHABLE("The device is unreachable, maybe it is rebooting", "Impossible d'accéder au produit, il est peut-être en cours de redémarrage"),
	UNSELECT_ALL("Unselect all", "Désélectionner tout"),
	UPGRADE("Upgrade", "Mettre à jour"),
	UPGRADE_ALL("Upgrade All", "Mettre tous à jour"),
	UPGRADE_FILENAME("Upgrade file name", "Fichier de mise à jour"),
	UPGRADE_OK("Upgrade OK", "Mise à jour OK"),
	UPGRADE_PARAMETERS("Upgrade parameters", "Paramètres de mise à jour"),
	UPGRADE_STATUS("Upgrade status", "Etat de la mise à jour"),
	USE_FOLLOWING_IP("Use the following IP address", "Utiliser l'adresse IP suivante"),
	/**
	 * Both versions keep the version string and differ only in the joining word.
	 */
	VERSION_OLD("E2080_4.2.0 or less_UT1", "E2080_4.2.0 ou moins_UT1"),
	WARNING("Warning", "Attention"),
	WDS_REPEATER("WDS repeater", "Répéteur WDS"),
	WEB("Web", "Web"),
	WEB_LINK("Web links", "Liens internet"),
	WEP("wep", "wep"),
	WPA("wpa-wpa2", "wpa-wpa2"),
	WPA1("wpa", "wpa"),
	WPA2("wpa2", "wpa2"),
	WPAPSK("wpa-wpa2-psk", "wpa-wpa2-psk"),
	/**
	 * The semicolon ends the constant list; the fields and methods that follow are shared by every
	 * constant above.
	 */
	WRONG_VERSION("You need at least version 1.6 of Java", "Vous devez avoir au moins la version 1.6 de Java");

	/**
	 * current represent the current language.
	 */
	private static AvailableLanguages current = AvailableLanguages.EN;

	/**
	 * translation associate between the language and the string.
	 */
	private HashMap<AvailableLanguages, String> translation = new HashMap<AvailableLanguages, String>();

	/**
	 * Store the string in English and French.
	 * 
	 * @param en
	 *            the string for english translation.
	 * @param fr
	 *            the string for french translation.
	 */
	private TranslateEnum(String en, String fr)
	{
		// Each map gets exactly two keys, EN and FR, so a lookup with any other language value
		// finds no entry and get() returns null.
		this.translation.put(AvailableLanguages.EN, en);
		this.translation.put(AvailableLanguages.FR, fr);
	}

	/**
	 * get the string depending on the current language.
	 * 
	 * @return the current string corresponding to the language in current.
	 */
	public String get()
	{
		// The language is read at call time, not stored per constant: after
		// setLanguage(AvailableLanguages.FR), CANCEL.get() returns "Annuler", and after setting EN
		// again it returns "Cancel".
		return this.translation.get(current);
	}

	/**
	 * Get the current language.
	 * 
	 * @return the current language.
	 */
	public static AvailableLanguages getCurrent()
	{
		// Returns the shared static field, which is EN until setLanguage is first called.
		return current;
	}

	/**
	 * The argument is not checked; passing null makes every get() return null, since no map holds
	 * a null key.
	 */
	public static void setLanguage(AvailableLanguages al)
	{
		// One static assignment switches every constant's text, as they all read this field in
		// get().
		TranslateEnum.current = al;
	}
}
