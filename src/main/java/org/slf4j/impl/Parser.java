package org.slf4j.impl;

/**
 * Parser.
 */
/*package*/
interface Parser {

    /**
     * @return Configuration.
     */
    public Descriptor parse();
}
