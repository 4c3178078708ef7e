package io.dcloud.uni_modules.uniAddPhoneContact;

public final class R {

    private R() {
    }

    public static final class xml {
        private xml() {
        }
        public static int uni_add_phone_contact_file_paths = 0x7f130002;
    }
}
