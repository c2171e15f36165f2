-- Stand-in for the public Ensembl and GO MySQL servers, and the user's own database, all in the
-- local MariaDB. stubs/db.sh loads it once.

-- Ensembl: one small organism core database, named <genus>_<species>_core_<annotation>, with the
-- core-schema tables and columns that the program reads.
CREATE DATABASE IF NOT EXISTS schizosaccharomyces_pombe_core_74_2;
USE schizosaccharomyces_pombe_core_74_2;

CREATE TABLE coord_system (
  coord_system_id INT UNSIGNED NOT NULL PRIMARY KEY,
  species_id INT UNSIGNED NOT NULL DEFAULT 1,
  name VARCHAR(40) NOT NULL,
  version VARCHAR(255),
  `rank` INT NOT NULL
);
INSERT INTO coord_system VALUES (1, 1, 'chromosome', 'ASM294v2', 1), (2, 1, 'contig', NULL, 2);

CREATE TABLE seq_region (
  seq_region_id INT UNSIGNED NOT NULL PRIMARY KEY,
  name VARCHAR(40) NOT NULL,
  coord_system_id INT UNSIGNED NOT NULL,
  length INT UNSIGNED NOT NULL
);
INSERT INTO seq_region VALUES (1, 'I', 1, 40000), (2, 'II', 1, 30000), (3, 'III', 1, 20000), (4, 'AB325691', 2, 20000);

-- Sequences are a 100-base pattern (GC-rich, AT-rich and mixed stretches) repeated along each
-- chromosome.
CREATE TABLE dna (
  seq_region_id INT UNSIGNED NOT NULL PRIMARY KEY,
  sequence LONGTEXT NOT NULL
);
SET @p = CONCAT('GCGGCCGCATCGGCGCGCCGTAGGCGCCGG', 'ATTTAATATTAAGCTATTAATATAAATTTA', 'ACGTACGTTGCAACGTAGCTAGCATG', 'CCATGGAATTCCAA');
INSERT INTO dna VALUES (1, REPEAT(@p, 400)), (2, REPEAT(REVERSE(@p), 300)), (3, REPEAT(CONCAT(SUBSTRING(@p, 51), SUBSTRING(@p, 1, 50)), 200)),
  (4, REPEAT(@p, 200));

CREATE TABLE gene (
  gene_id INT UNSIGNED NOT NULL PRIMARY KEY,
  biotype VARCHAR(40) NOT NULL,
  seq_region_id INT UNSIGNED NOT NULL,
  seq_region_start INT UNSIGNED NOT NULL,
  seq_region_end INT UNSIGNED NOT NULL,
  seq_region_strand TINYINT(2) NOT NULL,
  description TEXT,
  stable_id VARCHAR(128)
);
INSERT INTO gene VALUES
  (1, 'protein_coding', 1, 1001, 2500, 1, 'cell cycle kinase', 'SPAC1.01'),
  (2, 'protein_coding', 1, 4001, 5200, -1, 'meiotic cohesin', 'SPAC1.02c'),
  (3, 'protein_coding', 1, 9001, 11000, 1, 'cyclin', 'SPAC1.03'),
  (4, 'protein_coding', 1, 15001, 15800, -1, 'ribosomal protein L3', 'SPAC1.04c'),
  (5, 'protein_coding', 1, 30001, 33000, 1, 'translation elongation factor', 'SPAC1.05'),
  (6, 'protein_coding', 2, 2001, 3000, 1, 'meiotic recombination protein', 'SPBC2.01'),
  (7, 'protein_coding', 2, 7001, 9500, -1, 'mitotic checkpoint protein', 'SPBC2.02c'),
  (8, 'protein_coding', 2, 12001, 12600, 1, 'ribosomal protein S6', 'SPBC2.03'),
  (9, 'protein_coding', 2, 25001, 27000, -1, 'translation initiation factor', 'SPBC2.04c'),
  (10, 'protein_coding', 3, 501, 1500, 1, 'synaptonemal complex protein', 'SPCC3.01'),
  (11, 'protein_coding', 3, 6001, 7000, -1, 'tRNA ligase', 'SPCC3.02c'),
  (12, 'ncRNA', 3, 14001, 16000, 1, NULL, 'SPNCRNA.03'),
  (13, 'protein_coding', 4, 101, 900, 1, 'contig-only gene', 'SPCTG.01');

-- GO: the go_latest database with the tables and columns the GO fetch reads; a few terms for
-- fission yeast (taxon 4896) over the genes above, and one budding yeast gene that the taxon
-- leaves out.
CREATE DATABASE IF NOT EXISTS go_latest;
USE go_latest;
CREATE TABLE term (id INT NOT NULL PRIMARY KEY, name VARCHAR(255) NOT NULL, term_type VARCHAR(55) NOT NULL, acc VARCHAR(255) NOT NULL);
INSERT INTO term VALUES (1, 'biological_process', 'biological_process', 'GO:0008150'), (2, 'cell cycle', 'biological_process', 'GO:0007049'),
  (3, 'meiotic nuclear division', 'biological_process', 'GO:0007126'), (4, 'translation', 'biological_process', 'GO:0006412');
-- graph_path links an ancestor (term1) to each descendant (term2), each term to itself included.
CREATE TABLE graph_path (id INT NOT NULL PRIMARY KEY, term1_id INT NOT NULL, term2_id INT NOT NULL, distance INT NOT NULL);
INSERT INTO graph_path VALUES (1, 1, 1, 0), (2, 2, 2, 0), (3, 3, 3, 0), (4, 4, 4, 0), (5, 1, 2, 1), (6, 1, 3, 2), (7, 2, 3, 1), (8, 1, 4, 1);
CREATE TABLE species (id INT NOT NULL PRIMARY KEY, ncbi_taxa_id INT, genus VARCHAR(55), species VARCHAR(255));
INSERT INTO species VALUES (1, 4896, 'Schizosaccharomyces', 'pombe'), (2, 4932, 'Saccharomyces', 'cerevisiae');
CREATE TABLE dbxref (id INT NOT NULL PRIMARY KEY, xref_dbname VARCHAR(55) NOT NULL, xref_key VARCHAR(255) NOT NULL);
INSERT INTO dbxref VALUES (1, 'GeneDB', 'SPAC1.01'), (2, 'GeneDB', 'SPAC1.02c'), (3, 'GeneDB', 'SPAC1.03'), (4, 'GeneDB', 'SPAC1.04c'),
  (5, 'GeneDB', 'SPAC1.05'), (6, 'GeneDB', 'SPBC2.01'), (7, 'GeneDB', 'SPBC2.02c'), (8, 'GeneDB', 'SPBC2.03'), (9, 'GeneDB', 'SPBC2.04c'),
  (10, 'GeneDB', 'SPCC3.01'), (11, 'GeneDB', 'SPCC3.02c'), (12, 'SGD', 'YAL001C');
CREATE TABLE gene_product (id INT NOT NULL PRIMARY KEY, symbol VARCHAR(128) NOT NULL, dbxref_id INT NOT NULL, species_id INT);
INSERT INTO gene_product SELECT id, xref_key, id, IF(id = 12, 2, 1) FROM dbxref;
CREATE TABLE association (id INT NOT NULL PRIMARY KEY, term_id INT NOT NULL, gene_product_id INT NOT NULL, is_not INT NOT NULL DEFAULT 0);
INSERT INTO association (id, term_id, gene_product_id) VALUES (1, 3, 1), (2, 3, 2), (3, 3, 6), (4, 3, 10), (5, 2, 3), (6, 2, 7),
  (7, 4, 4), (8, 4, 5), (9, 4, 8), (10, 4, 9), (11, 4, 11), (12, 4, 12);

-- The user's own database, for importing and exporting samples.
CREATE DATABASE IF NOT EXISTS callelix;

CREATE USER IF NOT EXISTS 'anonymous'@'localhost';
CREATE USER IF NOT EXISTS 'anonymous'@'%';
GRANT SELECT ON schizosaccharomyces_pombe_core_74_2.* TO 'anonymous'@'localhost', 'anonymous'@'%';
CREATE USER IF NOT EXISTS 'go_select'@'localhost' IDENTIFIED BY 'amigo';
CREATE USER IF NOT EXISTS 'go_select'@'%' IDENTIFIED BY 'amigo';
GRANT SELECT ON go_latest.* TO 'go_select'@'localhost', 'go_select'@'%';
CREATE USER IF NOT EXISTS 'callelix'@'localhost' IDENTIFIED BY 'callelix';
CREATE USER IF NOT EXISTS 'callelix'@'%' IDENTIFIED BY 'callelix';
GRANT ALL ON callelix.* TO 'callelix'@'localhost', 'callelix'@'%';
FLUSH PRIVILEGES;
