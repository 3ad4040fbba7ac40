package ir.melvono.baham.data.database

class Database : DatabaseHelper() {
    companion object {
        /**
         * Built on first access; default lazy is synchronized, so all threads share one instance.
         */
        val instance: Database by lazy { Database() }

        fun get(): Database = instance
    }
}
